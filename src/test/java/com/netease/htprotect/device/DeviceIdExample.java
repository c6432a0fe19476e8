package com.netease.htprotect.device;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// The host app's part: the device's ANDROID_ID is the system property android.id,
// and the id is asked for from a worker thread.
@RunWith(RobolectricTestRunner.class)
public class DeviceIdExample {

    @Test
    public void printDeviceId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("android.id", ""));
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            System.out.println("device id: " + worker.submit(() -> RomVendorDetector.getDeviceId(context)).get());
        } finally {
            worker.shutdown();
        }
    }

}
