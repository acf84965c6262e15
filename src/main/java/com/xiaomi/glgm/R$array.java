/*
 * Holds four static int values, each in a field whose name ends in its value.
 */
package com.xiaomi.glgm;

public final class R$array {
    public static int array_2130903040 = 2130903040;
    public static int array_2130903061 = 2130903061;
    public static int array_2130903062 = 2130903062;
    public static int array_2130903063 = 2130903063;

    public R$array() {
    }
}
