/*
 * Holds two static int arrays, each with two resource id values.
 */
package pl.droidsonroids.gif;

/**
 * Styleable attribute id arrays.
 */
public final class R$styleable {

    public static int[] a = new int[]{2130969490, 2130969581};
    public static int[] b = new int[]{2130969487, 2130969749};
}
