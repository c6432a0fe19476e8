/*
 * Uses Robolectric shadows to feed known values to the system services, then checks that the
 * phone-id and Wi-Fi providers return exactly those values.
 */
package com.netease.htprotect.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sigmaGivesThePhoneDeviceId() {
        // Grants the permission that DeviceIdProviderSigma's own comment says its callers check
        // before calling it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The shadowed TelephonyManager returns this value from getDeviceId, so the test checks
        // only that Sigma passes it through.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        assertEquals("356938035643809", DeviceIdProviderSigma.getDeviceId(app));
    }

    @Test
    public void tauGivesTheWifiMacAddress() {
        // The WifiInfo comes from the shadow helper and is handed to the shadowed WifiManager, so
        // getConnectionInfo returns it with this MAC.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("02:1a:11:f0:3c:7e");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        assertEquals("02:1a:11:f0:3c:7e", DeviceIdProviderTau.getDeviceId(app));
    }

}
