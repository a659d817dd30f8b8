package com.braveren.coloringlib;

public final class R {

    public static final class attr {
        public static int lockPointerInBounds = 2130969298;
        public static int pointerDrawable = 2130969477;
        public static int radius = 2130969497;

        private attr() {
        }
    }

    public static final class color {
        public static int coloringBg = 2131099706;

        private color() {
        }
    }

    public static final class dimen {
        public static int palette_dialog_button_width = 2131166021;
        public static int palette_dialog_margin = 2131166023;
        public static int palette_gradient_margin = 2131166025;
        public static int palette_gradient_radius = 2131166027;
        public static int text_size = 2131166046;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int cancel_selector = 2131230872;
        public static int dialog_cancel_selected = 2131230910;
        public static int dialog_cancel_unselected = 2131230911;
        public static int dialog_ok_selected = 2131230912;
        public static int dialog_ok_unselected = 2131230913;
        public static int ic_launcher_background = 2131230939;
        public static int ok_selector = 2131231029;
        public static int pointer_arrows = 2131231032;
        public static int pointer_simple = 2131231033;

        private drawable() {
        }
    }

    public static final class id {
        public static int bottom = 2131361895;
        public static int buttonCancelDialog = 2131361905;
        public static int buttonOkDialog = 2131361906;
        public static int top = 2131362382;

        private id() {
        }
    }

    public static final class layout {
        public static int color_picker_dialog = 2131558436;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131886117;
        public static int reset_done_message = 2131886324;
        public static int reset_message = 2131886325;
        public static int reset_no = 2131886326;
        public static int reset_yes = 2131886327;
        public static int share_comment = 2131886344;
        public static int share_via = 2131886346;
        public static int shared_pref_filekey = 2131886347;

        private string() {
        }
    }

    public static final class styleable {
        public static int[] GradientView = {2130969298, 2130969477, 2130969497};
        public static int GradientView_lockPointerInBounds = 0;
        public static int GradientView_pointerDrawable = 1;
        public static int GradientView_radius = 2;

        private styleable() {
        }
    }

    private R() {
    }
}
