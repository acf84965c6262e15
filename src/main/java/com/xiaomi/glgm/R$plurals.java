/*
 * Holds 21 static int values from 2131951629 to 2131951664, declared in ascending order, each in a
 * field whose name ends in its value.
 */
package com.xiaomi.glgm;

public final class R$plurals {
    /**
     * Values skip numbers, for example from 2131951629 to 2131951633, so a value cannot be
     * computed from its position: the fifth field holds 2131951638, not 2131951633.
     */
    public static int plurals_2131951629 = 2131951629;
    public static int plurals_2131951633 = 2131951633;
    public static int plurals_2131951634 = 2131951634;
    public static int plurals_2131951635 = 2131951635;
    public static int plurals_2131951638 = 2131951638;
    public static int plurals_2131951639 = 2131951639;
    public static int plurals_2131951640 = 2131951640;
    public static int plurals_2131951641 = 2131951641;
    public static int plurals_2131951642 = 2131951642;
    public static int plurals_2131951648 = 2131951648;
    public static int plurals_2131951649 = 2131951649;
    public static int plurals_2131951651 = 2131951651;
    public static int plurals_2131951655 = 2131951655;
    public static int plurals_2131951657 = 2131951657;
    public static int plurals_2131951658 = 2131951658;
    public static int plurals_2131951659 = 2131951659;
    public static int plurals_2131951660 = 2131951660;
    public static int plurals_2131951661 = 2131951661;
    public static int plurals_2131951662 = 2131951662;
    public static int plurals_2131951663 = 2131951663;
    public static int plurals_2131951664 = 2131951664;

    /**
     * The constructor sets nothing, as all members are static.
     */
    public R$plurals() {
    }
}
