package com.dalrelio.coloringmandala3.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.dalrelio.coloringmandala3.R;

import java.util.Collection;
import java.util.HashMap;

/**
 * Class to control the background and victory music. Operation is based on Android's
 * {@link android.media.MediaPlayer} logic and perspective.
 * <p>
 * This class is intended to be used in a static fashion. MediaPlayers are maintained within this
 * class and as such release should be called accordingly.
 */
public class MusicManager {

    /**
     * Constant tag for logging
     */
    private static final String TAG = "MusicManager";
    /**
     * Used to prevent initiating the same music in succession through multiple calls to
     * {@link #start(Context, int, boolean)}
     */
    private static int currentMusic = -1;
    /**
     * Music type to return to when start is called with MUSIC_PREVIOUS; it is updated whenever the
     * current music stops or changes.
     */
    private static int previousMusic = -1;
    private static boolean soundEnable = true;

    public static final int MUSIC_PREVIOUS   = -1;
    public static final int MUSIC_BACKGROUND = 0;
    public static final int MUSIC_WIN        = 1;

    /**
     * Per-instance flag, unlike the static playback state; it is not read anywhere in this class.
     */
    private boolean continueMusic = true;

    public static int getCurrentMusic() {
        return currentMusic;
    }

    public boolean isContinueMusic() {
        return continueMusic;
    }

    public void setContinueMusic(boolean continueMusic) {
        this.continueMusic = continueMusic;
    }

    /**
     * Get whether or not sound and/or music is enabled.
     * @return <code>true</code> if the user wants any sound enable; otherwise <code>false</code>.
     */
    public static boolean isSoundEnable() {
        return soundEnable;
    }

    /**
     * Set whether or not sound and/or music is enabled.
     * @param soundEnable <code>true</code> if the user wants any sound enable; otherwise <code>false</code>.
     */
    public static void setSoundEnable(boolean soundEnable) {
        MusicManager.soundEnable = soundEnable;
    }

    /**
     * Maintains a list of {@link MediaPlayer} instances
     */
    private static HashMap<Integer, MediaPlayer> players = new HashMap<>();

    /**
     * Method to start the specified music type if no music is already playing. This method
     * calls {@link #start(Context, int, boolean)} with the <code>force</code> value set to
     * <code>false</code>.
     * @param context Application context.
     * @param which The music enumeration to be played: {@link #MUSIC_BACKGROUND}, {@link #MUSIC_WIN}.
     * @see #start(Context, int, boolean)
     */
    public static void start(Context context, int which) {
        start(context, which, false);
    }

    /**
     * Method to start the specified music type unless it is already the current music.
     * @param context Application context.
     * @param which The music enumeration to be played: {@link #MUSIC_BACKGROUND}, {@link #MUSIC_WIN},
     *      or {@link #MUSIC_PREVIOUS} to resume the previously played music.
     * @param force If <code>true</code>, the music is started even if another music is currently
     *      playing; otherwise <code>false</code>.
     */
    public static void start(Context context, int which, boolean force) {

        // Without force, any playing music blocks the call, so switching tracks requires force set
        // to true.
        if (!force && currentMusic > -1) {
            return;
        }

        // Checked before MUSIC_PREVIOUS is resolved, so asking for the previous track while it is
        // already current still gets past this test.
        if (currentMusic == which) {
            return;
        }

        if (which == MUSIC_PREVIOUS) {
            Log.d(TAG, "Using previous music [" + previousMusic + "]");
            which = previousMusic;
        }

        // pause() also copies currentMusic into previousMusic and resets it to -1, so the
        // assignment after it sets the new current track.
        if (currentMusic != -1) {
            previousMusic = currentMusic;
            Log.d(TAG, "Previous music was [" + previousMusic + "]");
            pause();
        }

        // Set before the player is looked up, so an unsupported number stays recorded as current
        // even after the early return below.
        currentMusic = which;
        Log.d(TAG, "Current music is now [" + currentMusic + "]");

        MediaPlayer player = players.get(which);

        // Players are reused by music type: a paused one resumes from where it stopped rather than
        // restarting.
        if (player != null) {
            if (!player.isPlaying()) {
                player.start();
            }
        } else {

            switch (which) {
                case MUSIC_BACKGROUND:
                    player = MediaPlayer.create(context, R.raw.music);
                    break;
                case MUSIC_WIN:
                    player = MediaPlayer.create(context, R.raw.win);
                    break;
                default:
                    Log.e(TAG, "unsupported music number - " + which);
                    return;
            }

            // The player is cached before start, so a start that throws still leaves it in the map
            // for later reuse or release.
            players.put(which, player);

            Log.d(TAG, "Setting music volume to " + getMusicVolume(context));
            try {
                // The volume is only logged here; call updateVolumeFromPrefs to apply it to
                // players.
                player.setLooping(true);
                player.start();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    public static void pause() {

        // Pauses every cached player, not only the current one.
        for (MediaPlayer p : players.values()) {
            if (p.isPlaying()) {
                p.pause();
            }
        }

        if (currentMusic != -1) {
            previousMusic = currentMusic;
            Log.d(TAG, "Previous music was [" + previousMusic + "]");
        }

        currentMusic = -1;
        Log.d(TAG, "Current music is now [" + currentMusic + "]");

    }

    /**
     * Update the players' volume using the value from {@link #getMusicVolume(Context)}.
     * @param context Application context.
     */
    public static void updateVolumeFromPrefs(Context context) {
        try {
            float volume = getMusicVolume(context);
            Log.d(TAG, "Setting music volume to " + volume);

            for (MediaPlayer p : players.values()) {
                p.setVolume(volume, volume);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void release() {

        Log.d(TAG, "Releasing media players");
        // The values view is backed by the map.
        Collection<MediaPlayer> mps = players.values();

        for (MediaPlayer mp : mps) {
            if (mp != null) {
                try {
                    if (mp.isPlaying()) {
                        mp.stop();
                    }
                    mp.release();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
        mps.clear(); // Clearing the values view empties the whole map

        if (currentMusic != -1) {
            previousMusic = currentMusic;
            Log.d(TAG, "Previous music was [" + previousMusic + "]");
        }

        // After release, start with MUSIC_PREVIOUS rebuilds the player for the last track, because
        // the map is empty.
        currentMusic = -1;
        Log.d(TAG, "Current music is now [" + currentMusic + "]");

    }

    /**
     * Gets the music volume. In this case always the maximum value.
     * @param context Application context.
     * @return The music volume.
     */
    public static float getMusicVolume(Context context) {
        // Returns 1f, the full volume for MediaPlayer.setVolume, whatever the context.
        return 1f;
    }

}
