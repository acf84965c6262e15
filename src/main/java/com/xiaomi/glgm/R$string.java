/*
 * Holds 134 static int values between 2132082716 and 2132083984, each in a field whose name ends
 * in its value, which keeps every value distinct. They are plain non-final statics, set by literal
 * initializers when the class first initializes. They are not compile-time constants, so other
 * classes read the current field value at run time and cannot use them as switch case labels.
 * Declaration order is independent of value order, and no initializer reads another field, so
 * lines can move without effect.
 */
package com.xiaomi.glgm;

public final class R$string {
    /**
     * The opening lines cycle through three runs, starting at 2132082804, 2132083289 and
     * 2132083981; each line's value comes from its own literal, not from its place in the cycle.
     */
    public static int string_2132082804 = 2132082804;
    public static int string_2132083289 = 2132083289;
    public static int string_2132083981 = 2132083981;
    public static int string_2132082813 = 2132082813;
    public static int string_2132083290 = 2132083290;
    public static int string_2132083982 = 2132083982;
    public static int string_2132082895 = 2132082895;
    public static int string_2132083334 = 2132083334;
    public static int string_2132083983 = 2132083983;
    public static int string_2132082905 = 2132082905;
    public static int string_2132083338 = 2132083338;
    /**
     * 2132083984 is the highest value in the class; after it the third run ends and the lines
     * switch to alternating between two runs.
     */
    public static int string_2132083984 = 2132083984;
    public static int string_2132082906 = 2132082906;
    public static int string_2132083515 = 2132083515;
    /**
     * Gaps inside a run are wide in places: 2132082906 jumps to 2132083010, so a value cannot be
     * found by stepping one at a time.
     */
    public static int string_2132083010 = 2132083010;
    public static int string_2132083517 = 2132083517;
    public static int string_2132083012 = 2132083012;
    /**
     * 2132083524 and 2132083525 are adjacent numbers yet sit two lines apart, because the lines
     * alternate between runs.
     */
    public static int string_2132083524 = 2132083524;
    public static int string_2132083016 = 2132083016;
    public static int string_2132083525 = 2132083525;
    public static int string_2132083017 = 2132083017;
    public static int string_2132083530 = 2132083530;
    public static int string_2132083018 = 2132083018;
    public static int string_2132083531 = 2132083531;
    public static int string_2132083019 = 2132083019;
    public static int string_2132083535 = 2132083535;
    public static int string_2132083023 = 2132083023;
    public static int string_2132083781 = 2132083781;
    public static int string_2132083026 = 2132083026;
    public static int string_2132083782 = 2132083782;
    public static int string_2132083027 = 2132083027;
    public static int string_2132083783 = 2132083783;
    public static int string_2132083028 = 2132083028;
    public static int string_2132083785 = 2132083785;
    public static int string_2132083029 = 2132083029;
    public static int string_2132083788 = 2132083788;
    public static int string_2132083030 = 2132083030;
    public static int string_2132083789 = 2132083789;
    public static int string_2132083032 = 2132083032;
    public static int string_2132083790 = 2132083790;
    /**
     * 2132083046 is followed in its run by 2132083134, a gap of 88.
     */
    public static int string_2132083046 = 2132083046;
    public static int string_2132083791 = 2132083791;
    public static int string_2132083134 = 2132083134;
    public static int string_2132083792 = 2132083792;
    public static int string_2132083135 = 2132083135;
    public static int string_2132083793 = 2132083793;
    public static int string_2132083136 = 2132083136;
    public static int string_2132083794 = 2132083794;
    public static int string_2132083137 = 2132083137;
    public static int string_2132083795 = 2132083795;
    public static int string_2132083138 = 2132083138;
    public static int string_2132083796 = 2132083796;
    public static int string_2132083139 = 2132083139;
    public static int string_2132083804 = 2132083804;
    public static int string_2132083140 = 2132083140;
    public static int string_2132083805 = 2132083805;
    /**
     * A third run joins again here, opening with 2132082716, the lowest value in the class.
     */
    public static int string_2132082716 = 2132082716;
    public static int string_2132083141 = 2132083141;
    public static int string_2132083807 = 2132083807;
    public static int string_2132082717 = 2132082717;
    public static int string_2132083201 = 2132083201;
    public static int string_2132083809 = 2132083809;
    public static int string_2132082718 = 2132082718;
    public static int string_2132083202 = 2132083202;
    public static int string_2132083810 = 2132083810;
    public static int string_2132082719 = 2132082719;
    public static int string_2132083203 = 2132083203;
    public static int string_2132083811 = 2132083811;
    public static int string_2132082720 = 2132082720;
    public static int string_2132083215 = 2132083215;
    public static int string_2132083812 = 2132083812;
    public static int string_2132082721 = 2132082721;
    public static int string_2132083216 = 2132083216;
    public static int string_2132083813 = 2132083813;
    public static int string_2132082722 = 2132082722;
    public static int string_2132083218 = 2132083218;
    public static int string_2132083814 = 2132083814;
    public static int string_2132082723 = 2132082723;
    public static int string_2132083219 = 2132083219;
    /**
     * Within the third run, 2132083814 jumps straight to 2132083853.
     */
    public static int string_2132083853 = 2132083853;
    public static int string_2132082724 = 2132082724;
    public static int string_2132083220 = 2132083220;
    public static int string_2132083855 = 2132083855;
    public static int string_2132082725 = 2132082725;
    public static int string_2132083222 = 2132083222;
    public static int string_2132083856 = 2132083856;
    public static int string_2132082726 = 2132082726;
    public static int string_2132083223 = 2132083223;
    public static int string_2132083886 = 2132083886;
    public static int string_2132082727 = 2132082727;
    /**
     * 2132083225 follows 2132083223 in its run; 2132083224 has no field.
     */
    public static int string_2132083225 = 2132083225;
    public static int string_2132083891 = 2132083891;
    public static int string_2132082728 = 2132082728;
    public static int string_2132083226 = 2132083226;
    public static int string_2132083899 = 2132083899;
    public static int string_2132082729 = 2132082729;
    public static int string_2132083227 = 2132083227;
    public static int string_2132083904 = 2132083904;
    public static int string_2132082732 = 2132082732;
    public static int string_2132083228 = 2132083228;
    public static int string_2132083906 = 2132083906;
    public static int string_2132082733 = 2132082733;
    public static int string_2132083229 = 2132083229;
    public static int string_2132083912 = 2132083912;
    /**
     * 2132082733 is followed in its run by 2132082749 and then 2132082785, skipping every value
     * between.
     */
    public static int string_2132082749 = 2132082749;
    public static int string_2132083230 = 2132083230;
    public static int string_2132083964 = 2132083964;
    public static int string_2132082785 = 2132082785;
    public static int string_2132083233 = 2132083233;
    public static int string_2132083965 = 2132083965;
    public static int string_2132082786 = 2132082786;
    public static int string_2132083234 = 2132083234;
    public static int string_2132083972 = 2132083972;
    public static int string_2132082787 = 2132082787;
    public static int string_2132083235 = 2132083235;
    public static int string_2132083973 = 2132083973;
    public static int string_2132082788 = 2132082788;
    public static int string_2132083260 = 2132083260;
    public static int string_2132083975 = 2132083975;
    public static int string_2132082791 = 2132082791;
    public static int string_2132083263 = 2132083263;
    public static int string_2132083976 = 2132083976;
    public static int string_2132082792 = 2132082792;
    public static int string_2132083264 = 2132083264;
    public static int string_2132083977 = 2132083977;
    public static int string_2132082794 = 2132082794;
    public static int string_2132083265 = 2132083265;
    /**
     * All values sit below Integer.MAX_VALUE, 2147483647, by about 15 million, so each literal is
     * a valid int with no cast.
     */
    public static int string_2132083978 = 2132083978;
    public static int string_2132082795 = 2132082795;
    public static int string_2132083272 = 2132083272;
    public static int string_2132083979 = 2132083979;
    public static int string_2132082796 = 2132082796;
    public static int string_2132083288 = 2132083288;
    /**
     * The last field, 2132083980, is one below 2132083981 on the third line, so the list wraps:
     * numeric order runs down each run, and the last run's end meets that early line.
     */
    public static int string_2132083980 = 2132083980;

    /**
     * The constructor sets nothing; with every member static, an instance adds nothing, and all
     * values are read through the class name.
     */
    public R$string() {
    }
}
