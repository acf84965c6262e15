/*
 * Keeps 13 ascending int values in public static, non-final fields a to m; f, g and h are
 * consecutive, as are i and j.
 */
package com.google.android.material;

public final class R$drawable {

    public static int a = 2131231351;
    public static int b = 2131231478;
    public static int c = 2131231614;
    public static int d = 2131231667;
    public static int e = 2131231669;
    public static int f = 2131232545;
    public static int g = 2131232546;
    public static int h = 2131232547;
    public static int i = 2131232556;
    public static int j = 2131232557;
    public static int k = 2131232559;
    public static int l = 2131232565;
    public static int m = 2131232584;

    public R$drawable() {
    }
}
