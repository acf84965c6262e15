/*
 * Holds a single mutable public static int, a, set to 2131951653.
 */
package com.google.android.material;

public final class R$plurals {

    public static int a = 2131951653;

    public R$plurals() {
    }
}
