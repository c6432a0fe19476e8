/*
 * Checks SystemPropertyReader against Robolectric's environment: a property that is set is read
 * and counts as present, a missing one yields the caller's default and counts as absent, and a
 * permission check passes only after the shadow grants it.
 */
package com.netease.htprotect.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemPropertyReaderTest {

    @Test
    public void readsSetPropertiesAndDefaultsMissingOnes() {
        // The expected 35 ties this assertion to the SDK level Robolectric runs the test against.
        assertEquals("35", SystemPropertyReader.getProperty("ro.build.version.sdk", ""));
        assertTrue(SystemPropertyReader.hasFeature("ro.build.version.sdk"));
        // For an unknown key the caller's default is returned unchanged, and hasFeature, which
        // passes an empty default, reports the key as absent.
        assertEquals("none", SystemPropertyReader.getProperty("ro.no.such.property", "none"));
        assertFalse(SystemPropertyReader.hasFeature("ro.no.such.property"));
    }

    @Test
    public void hasPermissionOnlyOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh Robolectric application holds no runtime permission until the shadow grants one,
        // so this check fails first and passes after the grant.
        assertFalse(SystemPropertyReader.hasPermission(app, Manifest.permission.READ_PHONE_STATE));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(SystemPropertyReader.hasPermission(app, Manifest.permission.READ_PHONE_STATE));
    }

}
