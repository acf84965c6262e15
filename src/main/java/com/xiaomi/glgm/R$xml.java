/*
 * Holds one static int value, 2132279303, in a field named by it.
 */
package com.xiaomi.glgm;

public final class R$xml {
    public static int xml_2132279303 = 2132279303;

    public R$xml() {
    }
}
