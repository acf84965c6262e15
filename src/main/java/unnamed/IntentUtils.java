package unnamed;

import android.content.Intent;

/** Named extras of the intents the older screens send to themselves. */
public final class IntentUtils {
    /** What a notification's intent asks its receiver to do (sent as the "page" extra). */
    public static final Extra action = new Extra("page");

    private IntentUtils() {
    }

    public static final class Extra {
        public final String key;

        Extra(String key) {
            this.key = key;
        }

        public String get(Intent intent) {
            return intent == null ? null : intent.getStringExtra(key);
        }
    }
}
