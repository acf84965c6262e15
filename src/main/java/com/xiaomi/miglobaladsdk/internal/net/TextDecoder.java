package com.xiaomi.miglobaladsdk.internal.net;

/**
 * Reader of the SDK's hidden strings (the price cipher key). Those strings are not decoded in
 * this project: every call fails, so price encryption is unavailable and its callers get null.
 */
final class TextDecoder {
    private TextDecoder() {
    }

    static byte[] decode(String text) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
