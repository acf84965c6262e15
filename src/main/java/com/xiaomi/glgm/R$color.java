/*
 * Holds 25 static int values, from 2131099686 to 2131101941 in ascending order, each in a field
 * whose name ends in its value. The fields are not final, so they are not compile-time constants.
 * Each read fetches the current field value, and none can serve as a switch case label.
 */
package com.xiaomi.glgm;

public final class R$color {
    public static int color_2131099686 = 2131099686;
    public static int color_2131099744 = 2131099744;
    public static int color_2131099766 = 2131099766;
    public static int color_2131099767 = 2131099767;
    public static int color_2131099926 = 2131099926;
    public static int color_2131099927 = 2131099927;
    public static int color_2131099938 = 2131099938;
    public static int color_2131099941 = 2131099941;
    /**
     * Values are not contiguous: 2131099941 is followed by 2131100541, so code must not reach one
     * value by adding to another.
     */
    public static int color_2131100541 = 2131100541;
    public static int color_2131101861 = 2131101861;
    public static int color_2131101862 = 2131101862;
    public static int color_2131101869 = 2131101869;
    public static int color_2131101870 = 2131101870;
    public static int color_2131101875 = 2131101875;
    public static int color_2131101880 = 2131101880;
    public static int color_2131101885 = 2131101885;
    public static int color_2131101886 = 2131101886;
    public static int color_2131101887 = 2131101887;
    public static int color_2131101888 = 2131101888;
    public static int color_2131101910 = 2131101910;
    public static int color_2131101911 = 2131101911;
    public static int color_2131101912 = 2131101912;
    public static int color_2131101931 = 2131101931;
    public static int color_2131101936 = 2131101936;
    public static int color_2131101941 = 2131101941;

    public R$color() {
    }
}
