/*
 * Keeps three ascending int values, a, b and c, in mutable public static fields.
 */
package com.google.android.material;

public final class R$integer {

    public static int a = 2131492872;
    public static int b = 2131492931;
    public static int c = 2131492959;

    public R$integer() {
    }
}
