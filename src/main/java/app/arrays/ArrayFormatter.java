/*
 * Formats byte, int, short and long arrays as text; each method handles null itself and hands any
 * other array to one shared helper call.
 */
package app.arrays;

import kotlin.collections.s_2;
import kotlin.p_2;
import kotlin.r_2;
import kotlin.t_2;
import kotlin.w_2;

abstract class ArrayFormatter extends BaseFormatter {

    public static String formatBytes(byte[] bytes){
        // Null is checked before any helper runs and yields the literal text "null"; the four
        // methods differ only in their first per-type call.
        return bytes == null ? "null" : s_2.n0(p_2.a(bytes), ", ", "[", "]", 0, null, null, 56, null);
    }

    public static String formatInts(int[] ints){
        return ints == null ? "null" : s_2.n0(r_2.a(ints), ", ", "[", "]", 0, null, null, 56, null);
    }

    public static String formatShorts(short[] shorts){
        return shorts == null ? "null" : s_2.n0(w_2.a(shorts), ", ", "[", "]", 0, null, null, 56, null);
    }

    public static String formatLongs(long[] longs){
        return longs == null ? "null" : s_2.n0(t_2.a(longs), ", ", "[", "]", 0, null, null, 56, null);
    }
}
