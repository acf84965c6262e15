package com.xiaomi.miglobaladsdk.internal.Mmmmmdsmss;

/** Second stage of the hidden-string reader; like Mmddd it does not decode. */
public final class Memsdded {
    private static final Memsdded INSTANCE = new Memsdded();

    public static Memsdded Meeeddmedsm() {
        return INSTANCE;
    }

    public byte[] Meeeddmedsm(byte[] data) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
