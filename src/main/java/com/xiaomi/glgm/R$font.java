/*
 * Holds three static int values, 2131296256 through 2131296258, named by value.
 */
package com.xiaomi.glgm;

public final class R$font {
    public static int font_2131296256 = 2131296256;
    public static int font_2131296257 = 2131296257;
    public static int font_2131296258 = 2131296258;

    public R$font() {
    }
}
