/*
 * Declares no fields; only a public constructor that does nothing.
 */
package com.xiaomi.glgm;

public final class R$mipmap {
    public R$mipmap() {
    }
}
