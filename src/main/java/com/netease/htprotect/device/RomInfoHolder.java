package com.netease.htprotect.device;

import android.content.Context;
import android.provider.Settings;

final class RomInfoHolder {

    // The secure setting in which the ROM keeps its device id.
    final String romTag;

    private RomInfoHolder(String romTag) {
        this.romTag = romTag;
    }

    static RomInfoHolder create() {
        return new RomInfoHolder(Settings.Secure.ANDROID_ID);
    }

    String resolve(Context context, String romTag) {
        return Settings.Secure.getString(context.getContentResolver(), romTag);
    }

}
