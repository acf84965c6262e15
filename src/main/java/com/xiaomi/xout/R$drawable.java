/*
 * Icon resource IDs DislikeDialog shows on checked and unchecked rows.
 */
package com.xiaomi.xout;

public final class R$drawable {
    public static int checkedIcon = 0x7f0807db;
    public static int uncheckedIcon = 0x7f0807fd;
}
