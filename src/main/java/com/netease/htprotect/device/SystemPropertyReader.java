/*
 * Offers small device checks: a system property read that falls back to a default, whether a
 * property holds a value, and whether the app has a permission.
 */
package com.netease.htprotect.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

final class SystemPropertyReader {

    // Reads android.os.SystemProperties (a hidden API) by reflection; def where it can't be read.
    static String getProperty(String key, String def) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    static boolean hasFeature(String key) {
        // An unset key and a failed reflective read both come back as the empty default, so both
        // count as absent.
        return !TextUtils.isEmpty(getProperty(key, ""));
    }

    static boolean hasPermission(Context context, String permission) {
        // The check passes when either the current IPC caller or this process holds the
        // permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

}
