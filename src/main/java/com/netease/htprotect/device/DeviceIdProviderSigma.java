package com.netease.htprotect.device;

import android.content.Context;
import android.telephony.TelephonyManager;

final class DeviceIdProviderSigma {

    // The phone's device id; the caller checks the permission first.
    static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

}
