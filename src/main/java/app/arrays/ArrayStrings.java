/*
 * Gives code outside app.arrays access to the package-private ArrayFormatter; each method hides
 * the inherited one and forwards its argument unchanged.
 */
package app.arrays;

public abstract class ArrayStrings extends ArrayFormatter {

    public static String formatBytes(byte[] bytes){
        return ArrayFormatter.formatBytes(bytes);
    }

    public static String formatInts(int[] ints){
        return ArrayFormatter.formatInts(ints);
    }

    public static String formatShorts(short[] shorts){
        return ArrayFormatter.formatShorts(shorts);
    }

    public static String formatLongs(long[] longs){
        return ArrayFormatter.formatLongs(longs);
    }
}
