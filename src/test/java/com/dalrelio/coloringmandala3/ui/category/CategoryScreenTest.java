package com.dalrelio.coloringmandala3.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrelio.coloringmandala3.AppDriver;
import com.dalrelio.coloringmandala3.R;
import com.dalrelio.coloringmandala3.model.CategoryModel;
import com.dalrelio.coloringmandala3.ui.selection.SelectionActivity;
import com.dalrelio.coloringmandala3.util.MusicManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CategoryScreenTest {
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<CategoryActivity> controller;
    private CategoryActivity activity;

    @Before
    public void startFromLauncher() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        controller = AppDriver.startCategoryScreen();
        activity = controller.get();
    }

    @After
    public void releaseMusic() {
        MusicManager.release();
        MusicManager.setSoundEnable(true);
    }

    @Test
    public void gridShowsCardsThenTrailingRowAndCardTapOpensSelection() {
        RecyclerView rvCategory = activity.findViewById(R.id.rvCategory);
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) rvCategory.getLayoutManager()).getSpanSizeLookup();
        assertEquals(6, rvCategory.getAdapter().getItemCount());
        assertEquals(1, spans.getSpanSize(4));
        assertEquals(2, spans.getSpanSize(5));
        assertTrue(rvCategory.getChildAt(5).findViewById(R.id.promo_layout) != null);

        rvCategory.getChildAt(3).findViewById(R.id.cardView).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("nCategory", 0));
    }

    @Test
    public void soundSwitchPausesAndResumesTheMusic() {
        View soundOff = activity.findViewById(R.id.buttonSoundOff);
        View soundOn = activity.findViewById(R.id.buttonSoundOn);
        MediaPlayer music = players.get(0);
        assertTrue(music.isPlaying());

        soundOff.performClick();
        assertFalse(music.isPlaying());
        assertEquals(View.INVISIBLE, soundOff.getVisibility());
        assertEquals(View.VISIBLE, soundOn.getVisibility());

        soundOn.performClick();
        assertTrue(music.isPlaying());
        assertEquals(View.VISIBLE, soundOff.getVisibility());
        assertEquals(View.INVISIBLE, soundOn.getVisibility());
        assertEquals(1, players.size());
    }

    @Test
    public void musicPlaysOnIntoTheNextScreenAndPausesWhenTheAppIsLeft() {
        RecyclerView rvCategory = activity.findViewById(R.id.rvCategory);
        rvCategory.getChildAt(0).findViewById(R.id.cardView).performClick();
        controller.pause().stop();
        assertTrue(players.get(0).isPlaying());

        controller.start().resume().pause();
        assertFalse(players.get(0).isPlaying());
    }

    @Test
    public void shareSendsTheStorePageAndPrivacyLinkIsClickable() {
        activity.findViewById(R.id.shareButton).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                " https://play.google.com/store/apps/details?id=com.dalrelio.coloringmandala3"));

        TextView link = activity.findViewById(R.id.privacyPolicyLink);
        assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);
        assertEquals(ContextCompat.getColor(activity, R.color.companyText), link.getLinkTextColors().getDefaultColor());
    }

    @Test
    public void rateLikeOpensStorePageAndDislikeOpensMail() {
        View rate = activity.findViewById(R.id.rateButton);
        rate.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://redirect.example/redirect.php?toID=com.dalrelio.coloringmandala3&fromID=com.dalrelio.coloringmandala3",
                shadowOf(activity).getNextStartedActivity().getDataString());

        rate.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@dalrelio.example?subject=Coloring%20Mandala%20feedback&body=What%20could%20we%20do%20better%3F",
                mail.getDataString());
    }

    @Test
    public void adapterPutsTheTrailingRowAfterTheCategoriesAndNothingWithoutAList() {
        ArrayList<CategoryModel> two = new ArrayList<>(List.of(new CategoryModel(), new CategoryModel()));
        CategoryRVAdapter adapter = new CategoryRVAdapter(activity, two, null);
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(2, adapter.getItemViewType(2));

        CategoryRVAdapter empty = new CategoryRVAdapter(activity, null, null);
        assertEquals(0, empty.getItemCount());
        assertEquals(2, empty.getItemViewType(0));
    }

    /** Taps a button of the dialog shown last. */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
