package com.xiaomi.miglobaladsdk.internal.Mmmmmdsmss;

/**
 * The reader of the SDK's hidden strings. Those strings are not decoded in this project, so every
 * call fails and AdCommons.decodeString answers null.
 */
public final class Mmddd {
    private Mmddd() {
    }

    public static byte[] Mddsesesmd(String text) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
