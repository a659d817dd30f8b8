/*
 * Builds and posts one reminder notification that opens SplashScreenActivity when tapped and
 * clears itself. On Android O and later it first creates a high-importance channel and attaches
 * the builder to it. On those versions the channel's settings, such as its red light and
 * vibration, govern instead of the builder's. Posting always uses the same notification id, so a
 * new reminder replaces an earlier one that is still shown.
 */
package com.dalrelio.coloringmandala3.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.dalrelio.coloringmandala3.SplashScreenActivity;
import com.dalrelio.coloringmandala3.R;

class ReminderNotifications {
    /**
     * Vibration timings in milliseconds: no delay, 250 on, 250 off, 250 on.
     */
    private final long[] DEFAULT_VIBRATE_PATTERN = {0, 250, 250, 250};
    private static final String NOTIFY_ID = "10001"; //channel ID

    void MyNotification(Context context) {
        // Request code 0 and FLAG_IMMUTABLE; a tap opens the launcher activity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, SplashScreenActivity.class), PendingIntent.FLAG_IMMUTABLE);

        Resources res = context.getResources();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // On versions before O these builder values apply: a white light 2000 ms on and 3000 ms
        // off, the default notification sound, and removal on tap.
        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.icon_status)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.icon))
                .setVibrate(DEFAULT_VIBRATE_PATTERN)
                .setLights(Color.WHITE, 2000, 3000)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setTicker(context.getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_text));

        //get nm
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // initiate channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    NOTIFY_ID, context.getPackageName(), NotificationManager.IMPORTANCE_HIGH);

            //tune channel
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            builder.setChannelId(NOTIFY_ID);
            // Creating a channel whose id already exists keeps its user-changed settings, so
            // repeating this on every reminder leaves the channel as it was.
            notificationManager.createNotificationChannel(mChannel);
        }

        int NOTIFY_ID_INT = 101;
        notificationManager.notify(NOTIFY_ID_INT, builder.build());
    }
}
