/*
 * Style resource ID used for the dislike dialog's window animation.
 */
package com.xiaomi.xout;

public final class R$style {
    public static int dialogAnimation = 0x7f1606e4;
}
