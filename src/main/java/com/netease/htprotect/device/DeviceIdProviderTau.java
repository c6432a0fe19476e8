package com.netease.htprotect.device;

import android.content.Context;
import android.net.wifi.WifiManager;

final class DeviceIdProviderTau {

    // The Wi-Fi MAC address; the caller checks the permission first.
    static String getDeviceId(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getMacAddress();
    }

}
