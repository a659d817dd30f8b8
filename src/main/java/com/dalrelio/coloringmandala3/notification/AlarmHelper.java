/*
 * Schedules a weekly repeating wake-up alarm that broadcasts back to this receiver. On each
 * broadcast the receiver posts a reminder notification while fewer images are saved than the fixed
 * total. The Context constructor prepares the AlarmManager and PendingIntent that initAlarm and
 * cancelAlarm use. The no-arg constructor leaves both null, so on such instances only onReceive
 * and the count methods work.
 */
package com.dalrelio.coloringmandala3.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braveren.coloringlib.ImageSaver;

public class AlarmHelper extends BroadcastReceiver {

    private static final long PERIOD = 7 * AlarmManager.INTERVAL_DAY; //86400000L is day;
    private static final int COUNT_OF_IMG = 149;

    private AlarmManager alarmMgr;
    private PendingIntent pendingIntent;

    public AlarmHelper() {
    }

    public AlarmHelper(Context context) {
        Intent intentAlarm = new Intent(context, AlarmHelper.class);
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        pendingIntent = PendingIntent.getBroadcast(context, 0, intentAlarm, PendingIntent.FLAG_IMMUTABLE);
    }

    public void cancelAlarm() {
        alarmMgr.cancel(pendingIntent);
    }

    public void initAlarm() {
        // The first alarm fires one full period after now and then every seven days after that.
        // RTC_WAKEUP wakes the device for it.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + PERIOD, PERIOD, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (getImagesCount(context) < getTotalImagesCount()) {
            ReminderNotifications reminderNotifications = new ReminderNotifications();
            reminderNotifications.MyNotification(context);
        }
    }

    public int getImagesCount(Context context) {
        String PATH = "bitmaps";
        ImageSaver imageSaver = new ImageSaver(context);
        imageSaver.setDirectoryName(PATH);
        int count = imageSaver.filesListCount();
        // The file count in the bitmaps directory is halved, so 10 files give 5 and 7 give 3.
        if (count != 0) {
            count = count / 2;
        }
        return count;
    }

    public int getTotalImagesCount() {
        return COUNT_OF_IMG;
    }

}
