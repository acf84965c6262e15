/*
 * Holds 16 static int values, from 2131165279 to 2131165583 in ascending order, each named with a
 * dimen_ prefix and its own value.
 */
package com.xiaomi.glgm;

public final class R$dimen {
    public static int dimen_2131165279 = 2131165279;
    public static int dimen_2131165352 = 2131165352;
    public static int dimen_2131165504 = 2131165504;
    public static int dimen_2131165506 = 2131165506;
    public static int dimen_2131165508 = 2131165508;
    public static int dimen_2131165511 = 2131165511;
    public static int dimen_2131165515 = 2131165515;
    public static int dimen_2131165520 = 2131165520;
    public static int dimen_2131165521 = 2131165521;
    public static int dimen_2131165527 = 2131165527;
    public static int dimen_2131165529 = 2131165529;
    public static int dimen_2131165534 = 2131165534;
    public static int dimen_2131165535 = 2131165535;
    public static int dimen_2131165537 = 2131165537;
    public static int dimen_2131165582 = 2131165582;
    public static int dimen_2131165583 = 2131165583;

    /**
     * The constructor does nothing; all fields are static, so instances carry no state and values
     * are read through the class.
     */
    public R$dimen() {
    }
}
