/*
 * Keeps 14 int values as public static, non-final fields, ascending from 2131099838 in a to
 * 2131101746 in n; b through i hold eight consecutive values.
 */
package com.google.android.material;

public final class R$color {

    public static int a = 2131099838;
    public static int b = 2131099866;
    public static int c = 2131099867;
    public static int d = 2131099868;
    public static int e = 2131099869;
    public static int f = 2131099870;
    public static int g = 2131099871;
    public static int h = 2131099872;
    public static int i = 2131099873;
    public static int j = 2131100538;
    public static int k = 2131101715;
    public static int l = 2131101742;
    public static int m = 2131101743;
    public static int n = 2131101746;

    public R$color() {
    }
}
