package com.dalrelio.coloringmandala3.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.dalrelio.coloringmandala3.util.ScreenLockCheck;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Test
    public void appStartSchedulesTheWeeklyAlarmAndItsReminderOpensTheLauncher() throws Exception {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long week = 7 * AlarmManager.INTERVAL_DAY;
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(week, alarm.getIntervalMs());
        assertTrue(Math.abs(System.currentTimeMillis() + week - alarm.getTriggerAtMs()) < 60_000);
        assertEquals(AlarmHelper.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        Notification reminder = shadowOf(notifications).getNotification(101);
        assertEquals("10001", reminder.getChannelId());
        reminder.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                opened.getComponent());
    }

    @Test
    public void noReminderOnce149PicturesAreSaved() throws Exception {
        File bitmaps = app.getDir("bitmaps", Context.MODE_PRIVATE);
        for (int i = 0; i < 2 * 149; i++) {
            assertTrue(new File(bitmaps, i + ".png").createNewFile());
        }

        new AlarmHelper().onReceive(app, new Intent(app, AlarmHelper.class));

        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void deviceIsLockedWithTheKeyguardUpOrTheScreenOff() {
        PowerManager power = app.getSystemService(PowerManager.class);
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        shadowOf(power).setIsInteractive(true);
        assertFalse(ScreenLockCheck.isDeviceLocked(app));

        shadowOf(keyguard).setinRestrictedInputMode(true);
        assertTrue(ScreenLockCheck.isDeviceLocked(app));

        shadowOf(keyguard).setinRestrictedInputMode(false);
        shadowOf(power).setIsInteractive(false);
        assertTrue(ScreenLockCheck.isDeviceLocked(app));
    }
}
