/*
 * Color resource ID for the text of each dislike row.
 */
package com.xiaomi.xout;

public final class R$color {
    public static int textColor = 0x7f060118;
}
