/*
 * Holds six static int values, 2132148544 to 2132149113, ascending, each named by its value.
 */
package com.xiaomi.glgm;

public final class R$style {
    public static int style_2132148544 = 2132148544;
    public static int style_2132148586 = 2132148586;
    public static int style_2132148596 = 2132148596;
    public static int style_2132148664 = 2132148664;
    public static int style_2132148836 = 2132148836;
    public static int style_2132149113 = 2132149113;

    public R$style() {
    }
}
