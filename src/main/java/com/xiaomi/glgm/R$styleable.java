/*
 * Holds int arrays, each named after its first element and sorted ascending, plus index fields
 * giving positions within two of them; for example, styleable_2130968723_index1 is 1, which
 * selects 2130968724.
 */
package com.xiaomi.glgm;

public final class R$styleable {
    public static int[] styleable_2130968723 = new int[]{2130968723, 2130968724};
    public static int styleable_2130968723_index0 = 0;
    public static int styleable_2130968723_index1 = 1;
    public static int[] styleable_2130970292 = new int[]{2130970292, 2130970293, 2130970294, 2130970295, 2130970296, 2130970297, 2130970298, 2130970299, 2130970300, 2130970301, 2130970302, 2130970303, 2130970304};
    /**
     * Positions do not follow value differences: 2130970128 sits at index 11, not 13, since
     * 2130970117 and 2130970120 are absent.
     */
    public static int[] styleable_2130970115 = new int[]{2130970115, 2130970116, 2130970118, 2130970119, 2130970121, 2130970122, 2130970123, 2130970124, 2130970125, 2130970126, 2130970127, 2130970128};
    public static int[] styleable_2130969833 = new int[]{2130969833};
    public static int styleable_2130969833_index0 = 0;
    public static int[] styleable_2130969318 = new int[]{2130969318, 2130969319, 2130970206, 2130970207, 2130970208};

    public R$styleable() {
    }
}
