/*
 * Tests RomVendorDetector.getDeviceId under Robolectric: it throws IllegalArgumentException when
 * called on the test's own thread, returns the ANDROID_ID when called from a worker thread, keeps
 * the first value it resolved, and gives an empty string when no id is set.
 */
package com.netease.htprotect.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class RomVendorDetectorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The detector caches its result behind the static boolean resolved, and clearing that flag
     * through reflection keeps one test's cached id out of the next test.
     */
    @Before
    public void resetCache() throws Exception {
        Field resolved = RomVendorDetector.class.getDeclaredField("resolved");
        resolved.setAccessible(true);
        resolved.setBoolean(null, false);
    }

    private void setAndroidId(String id) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /**
     * A new single-thread executor is created for each call, and get blocks until the id arrives,
     * so any exception the detector throws surfaces wrapped in an ExecutionException.
     */
    private String getDeviceIdOnWorker() throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(() -> RomVendorDetector.getDeviceId(context)).get();
        } finally {
            worker.shutdown();
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesTheMainThread() {
        setAndroidId("9774d56d682e549c");
        RomVendorDetector.getDeviceId(context);
    }

    @Test
    public void resolvesTheAndroidIdOnceAndCachesIt() throws Exception {
        setAndroidId("9774d56d682e549c");
        assertEquals("9774d56d682e549c", getDeviceIdOnWorker());
        // Changing the setting after the first resolve must leave the answer unchanged, which
        // shows the cached value is reused.
        setAndroidId("0123456789abcdef");
        assertEquals("9774d56d682e549c", getDeviceIdOnWorker());
    }

    @Test
    public void fallsBackToTheDefaultIdWhenNoIdIsSet() throws Exception {
        // With the setting removed, the detector returns the empty string rather than null.
        setAndroidId(null);
        assertEquals("", getDeviceIdOnWorker());
    }

}
