package com.dalrelio.coloringmandala3.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.dalrelio.coloringmandala3.R;

/**
 * Asks once for the consent to ads; the answer is kept in SharedPreferences.
 */
public class AdultConsentAd {

    public interface ConsentCallback {
        /** The consent was given on an earlier start: no dialog. */
        void onConsentInit();

        /** The dialog has opened. */
        void onConsentShowed();

        /** The dialog was answered and has closed. */
        void onConsentClosed();
    }

    public static void showIfNeeded(Activity activity, ConsentCallback consentCallback) {
        // The preferences file is named after the package.
        SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        String key = activity.getString(R.string.consent_pref_key);
        // No stored value counts as no consent yet.
        if (preferences.getBoolean(key, false)) {
            consentCallback.onConsentInit();
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_adult_consent);
        // Back and outside taps cannot close the dialog; only the agree button does.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.agreeButton).setOnClickListener(view -> {
            // apply writes in the background, but later reads in this process see the value at
            // once.
            preferences.edit().putBoolean(key, true).apply();
            dialog.dismiss();
            consentCallback.onConsentClosed();
        });
        dialog.show();
        // Runs right after show, before any answer. onConsentClosed comes later, and only on
        // agree.
        consentCallback.onConsentShowed();
    }
}
