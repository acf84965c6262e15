/*
 * Holds three static int values, 2131886080, 2131886083 and 2131886085, each named by its value.
 */
package com.xiaomi.glgm;

public final class R$navigation {
    public static int navigation_2131886080 = 2131886080;
    public static int navigation_2131886083 = 2131886083;
    public static int navigation_2131886085 = 2131886085;

    public R$navigation() {
    }
}
