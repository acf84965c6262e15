package com.xiaomi.miglobaladsdk.internal.net;

/** Second stage of the hidden-string reader; like TextDecoder it does not decode. */
final class ByteTransformer {
    private ByteTransformer() {
    }

    static byte[] transform(byte[] data, int shift) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
