/*
 * Reads two device identifiers from an Activity: the telephony device ID and the ANDROID_ID value
 * in secure settings.
 */
package com.galravik.kalteng.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceImeiId {
    /**
     * Protected and static, so only this package or subclasses can call these.
     */
    protected static String getIMEI(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }
     protected static String getDeviceUniqueID(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
