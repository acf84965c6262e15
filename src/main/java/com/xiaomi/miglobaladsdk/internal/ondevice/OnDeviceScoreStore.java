/*
 * Reads a saved on-device score string from a named preference store, which is created on first
 * read.
 */
package com.xiaomi.miglobaladsdk.internal.ondevice;

import android.text.TextUtils;

import preferences.PreferenceStore;

public abstract class OnDeviceScoreStore {

    private static PreferenceStore scoreStore;

    public static boolean hasOnDeviceScore() {
        return !TextUtils.isEmpty(getOnDeviceScore());
    }

    public static String getOnDeviceScore() {
        if (scoreStore == null) {
            scoreStore = new PreferenceStore("columbus_on_device_intelligence");
        }
        // A missing key returns an empty string, which hasOnDeviceScore reports as no score.
        return scoreStore.getString("onDeviceScore", "");
    }
}
