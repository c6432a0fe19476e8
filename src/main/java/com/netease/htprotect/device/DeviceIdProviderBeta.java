/*
 * Looks up the ANDROID_ID secure setting via the content resolver; yields null if the setting is
 * absent.
 */
package com.netease.htprotect.device;

import android.content.Context;
import android.provider.Settings;

final class DeviceIdProviderBeta {

    static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
