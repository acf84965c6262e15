/*
 * Holds 98 static int values between 2131230903 and 2131232709, each in a field whose name ends in
 * its value. Java forbids two fields of one name in a class, so no two fields here share a value.
 * The fields are assigned when the class is initialized, on the first read of any of them. They
 * then stay put unless other code writes to them, as they are not final.
 */
package com.xiaomi.glgm;

public final class R$drawable {
    /**
     * Declaration order is not numeric order: these first lines alternate between a run starting
     * at 2131231069 and one starting at 2131231584. Each initializer is an independent literal, so
     * reordering lines changes no value.
     */
    public static int drawable_2131231069 = 2131231069;
    public static int drawable_2131231584 = 2131231584;
    public static int drawable_2131231070 = 2131231070;
    public static int drawable_2131231585 = 2131231585;
    public static int drawable_2131231071 = 2131231071;
    public static int drawable_2131231596 = 2131231596;
    public static int drawable_2131231078 = 2131231078;
    public static int drawable_2131231597 = 2131231597;
    public static int drawable_2131231079 = 2131231079;
    public static int drawable_2131231598 = 2131231598;
    public static int drawable_2131231080 = 2131231080;
    public static int drawable_2131231600 = 2131231600;
    public static int drawable_2131231082 = 2131231082;
    public static int drawable_2131231601 = 2131231601;
    public static int drawable_2131231083 = 2131231083;
    public static int drawable_2131231602 = 2131231602;
    public static int drawable_2131231116 = 2131231116;
    public static int drawable_2131231606 = 2131231606;
    public static int drawable_2131231126 = 2131231126;
    public static int drawable_2131231607 = 2131231607;
    public static int drawable_2131231127 = 2131231127;
    public static int drawable_2131231608 = 2131231608;
    public static int drawable_2131231481 = 2131231481;
    public static int drawable_2131231609 = 2131231609;
    public static int drawable_2131231483 = 2131231483;
    public static int drawable_2131231611 = 2131231611;
    public static int drawable_2131231484 = 2131231484;
    public static int drawable_2131231635 = 2131231635;
    public static int drawable_2131231485 = 2131231485;
    public static int drawable_2131231640 = 2131231640;
    public static int drawable_2131231486 = 2131231486;
    public static int drawable_2131231643 = 2131231643;
    public static int drawable_2131231487 = 2131231487;
    public static int drawable_2131231651 = 2131231651;
    public static int drawable_2131231488 = 2131231488;
    /**
     * The three values 2131232707, 2131232708 and 2131232709 are the highest here and sit well
     * above the run near 2131231489 they alternate with.
     */
    public static int drawable_2131232707 = 2131232707;
    public static int drawable_2131231489 = 2131231489;
    public static int drawable_2131232708 = 2131232708;
    public static int drawable_2131231513 = 2131231513;
    public static int drawable_2131232709 = 2131232709;
    public static int drawable_2131231514 = 2131231514;
    /**
     * From here the alternation breaks: 2131231523 and 2131231525 through 2131231528 follow one
     * another before the interleaving with values near 2131230903 resumes.
     */
    public static int drawable_2131231523 = 2131231523;
    public static int drawable_2131231525 = 2131231525;
    public static int drawable_2131231526 = 2131231526;
    public static int drawable_2131231527 = 2131231527;
    public static int drawable_2131231528 = 2131231528;
    /**
     * 2131230903 is the lowest value in this class, declared midway through the list rather than
     * first.
     */
    public static int drawable_2131230903 = 2131230903;
    public static int drawable_2131231529 = 2131231529;
    public static int drawable_2131230913 = 2131230913;
    public static int drawable_2131231530 = 2131231530;
    public static int drawable_2131230914 = 2131230914;
    public static int drawable_2131231531 = 2131231531;
    /**
     * Gaps are common: 2131230914 is followed numerically by 2131230991, so no value can be
     * derived from a neighbour by adding one.
     */
    public static int drawable_2131230991 = 2131230991;
    public static int drawable_2131231532 = 2131231532;
    public static int drawable_2131231002 = 2131231002;
    public static int drawable_2131231533 = 2131231533;
    public static int drawable_2131231004 = 2131231004;
    public static int drawable_2131231534 = 2131231534;
    public static int drawable_2131231005 = 2131231005;
    public static int drawable_2131231535 = 2131231535;
    public static int drawable_2131231015 = 2131231015;
    public static int drawable_2131231536 = 2131231536;
    public static int drawable_2131231016 = 2131231016;
    public static int drawable_2131231543 = 2131231543;
    public static int drawable_2131231017 = 2131231017;
    public static int drawable_2131231544 = 2131231544;
    public static int drawable_2131231018 = 2131231018;
    public static int drawable_2131231545 = 2131231545;
    public static int drawable_2131231019 = 2131231019;
    public static int drawable_2131231546 = 2131231546;
    public static int drawable_2131231020 = 2131231020;
    public static int drawable_2131231547 = 2131231547;
    public static int drawable_2131231021 = 2131231021;
    public static int drawable_2131231548 = 2131231548;
    public static int drawable_2131231022 = 2131231022;
    public static int drawable_2131231551 = 2131231551;
    public static int drawable_2131231023 = 2131231023;
    public static int drawable_2131231552 = 2131231552;
    public static int drawable_2131231025 = 2131231025;
    public static int drawable_2131231553 = 2131231553;
    public static int drawable_2131231026 = 2131231026;
    public static int drawable_2131231554 = 2131231554;
    public static int drawable_2131231027 = 2131231027;
    public static int drawable_2131231555 = 2131231555;
    public static int drawable_2131231028 = 2131231028;
    public static int drawable_2131231556 = 2131231556;
    /**
     * Values stay below Integer.MAX_VALUE (2147483647), so every literal here fits in an int
     * without a cast.
     */
    public static int drawable_2131231059 = 2131231059;
    public static int drawable_2131231557 = 2131231557;
    public static int drawable_2131231061 = 2131231061;
    public static int drawable_2131231558 = 2131231558;
    public static int drawable_2131231062 = 2131231062;
    public static int drawable_2131231559 = 2131231559;
    public static int drawable_2131231064 = 2131231064;
    public static int drawable_2131231563 = 2131231563;
    public static int drawable_2131231067 = 2131231067;
    public static int drawable_2131231567 = 2131231567;
    public static int drawable_2131231068 = 2131231068;
    /**
     * The last field declared, 2131231579, is neither the highest nor the lowest value; the class
     * keeps no ordering rule to preserve when adding fields.
     */
    public static int drawable_2131231579 = 2131231579;

    /**
     * The public constructor sets nothing; every member is static, so an instance gives no access
     * that the class name does not already give.
     */
    public R$drawable() {
    }
}
