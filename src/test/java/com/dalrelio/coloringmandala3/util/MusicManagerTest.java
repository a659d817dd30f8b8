package com.dalrelio.coloringmandala3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicManagerTest {
    private final List<MediaPlayer> players = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void playableMusic() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void release() {
        MusicManager.release();
    }

    @Test
    public void anotherTrackNeedsForceAndPreviousResumesTheLastOne() {
        MusicManager.start(context, MusicManager.MUSIC_BACKGROUND);
        MusicManager.start(context, MusicManager.MUSIC_WIN);
        assertEquals(MusicManager.MUSIC_BACKGROUND, MusicManager.getCurrentMusic());
        assertEquals(1, players.size());

        MusicManager.start(context, MusicManager.MUSIC_WIN, true);
        assertEquals(MusicManager.MUSIC_WIN, MusicManager.getCurrentMusic());
        assertFalse(players.get(0).isPlaying());
        assertTrue(players.get(1).isPlaying());

        MusicManager.start(context, MusicManager.MUSIC_PREVIOUS, true);
        assertEquals(MusicManager.MUSIC_BACKGROUND, MusicManager.getCurrentMusic());
        assertTrue(players.get(0).isPlaying());
        assertFalse(players.get(1).isPlaying());

        MusicManager.pause();
        assertEquals(-1, MusicManager.getCurrentMusic());
        assertFalse(players.get(0).isPlaying());
        assertEquals(2, players.size());
    }
}
