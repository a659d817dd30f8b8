/*
 * Reports the device as locked when the keyguard restricts input or, failing that, when the screen
 * is not interactive, using the system keyguard and power services.
 */
package com.dalrelio.coloringmandala3.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class ScreenLockCheck {

    public static boolean isDeviceLocked(Context context) {
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isLocked = myKM.inKeyguardRestrictedInputMode();
        if (!isLocked) {
            // A non-interactive (screen off) device counts as locked
            PowerManager myPM = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            isLocked = !myPM.isInteractive();
        }
        return isLocked;
    }
}
