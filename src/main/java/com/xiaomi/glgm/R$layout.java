/*
 * Holds 129 static int values between 2131623964 and 2131624480, each in a field whose name ends
 * in its value, so no two fields share one. The fields are non-final statics with literal
 * initializers, set when the class initializes. They are not compile-time constants, so they
 * cannot label switch cases or be inlined into other classes. Declaration order follows no numeric
 * rule, and no initializer reads another field.
 */
package com.xiaomi.glgm;

public final class R$layout {
    /**
     * The opening lines interleave a run from 2131624081 with one from 2131624149, so neighbouring
     * lines differ by about 68 rather than by one.
     */
    public static int layout_2131624081 = 2131624081;
    public static int layout_2131624149 = 2131624149;
    public static int layout_2131624082 = 2131624082;
    public static int layout_2131624150 = 2131624150;
    public static int layout_2131624083 = 2131624083;
    public static int layout_2131624151 = 2131624151;
    /**
     * This run jumps from 2131624083 to 2131624097; 2131624084 to 2131624096 have no field, so
     * stepping through values one by one would hit numbers with no field.
     */
    public static int layout_2131624097 = 2131624097;
    public static int layout_2131624152 = 2131624152;
    public static int layout_2131624098 = 2131624098;
    public static int layout_2131624153 = 2131624153;
    public static int layout_2131624099 = 2131624099;
    public static int layout_2131624154 = 2131624154;
    public static int layout_2131624100 = 2131624100;
    public static int layout_2131624155 = 2131624155;
    public static int layout_2131624101 = 2131624101;
    public static int layout_2131624156 = 2131624156;
    public static int layout_2131624102 = 2131624102;
    public static int layout_2131624157 = 2131624157;
    public static int layout_2131624103 = 2131624103;
    public static int layout_2131624158 = 2131624158;
    public static int layout_2131624104 = 2131624104;
    public static int layout_2131624159 = 2131624159;
    public static int layout_2131624105 = 2131624105;
    public static int layout_2131624160 = 2131624160;
    public static int layout_2131624106 = 2131624106;
    public static int layout_2131624161 = 2131624161;
    public static int layout_2131624107 = 2131624107;
    public static int layout_2131624162 = 2131624162;
    public static int layout_2131624108 = 2131624108;
    public static int layout_2131624163 = 2131624163;
    public static int layout_2131624109 = 2131624109;
    public static int layout_2131624164 = 2131624164;
    public static int layout_2131624110 = 2131624110;
    public static int layout_2131624165 = 2131624165;
    public static int layout_2131624111 = 2131624111;
    public static int layout_2131624166 = 2131624166;
    public static int layout_2131624112 = 2131624112;
    public static int layout_2131624167 = 2131624167;
    public static int layout_2131624113 = 2131624113;
    public static int layout_2131624168 = 2131624168;
    public static int layout_2131624114 = 2131624114;
    public static int layout_2131624169 = 2131624169;
    public static int layout_2131624115 = 2131624115;
    public static int layout_2131624170 = 2131624170;
    public static int layout_2131624116 = 2131624116;
    public static int layout_2131624171 = 2131624171;
    public static int layout_2131624117 = 2131624117;
    public static int layout_2131624172 = 2131624172;
    public static int layout_2131624118 = 2131624118;
    /**
     * 2131624174 follows 2131624172 in its run; 2131624173 has no field, another sign that
     * consecutive numbers cannot be assumed.
     */
    public static int layout_2131624174 = 2131624174;
    /**
     * The run from 2131624081 ends at 2131624119 here, and the one beside it ends at 2131624175 on
     * the next line; 2131624176 and 2131624177 have no field.
     */
    public static int layout_2131624119 = 2131624119;
    public static int layout_2131624175 = 2131624175;
    /**
     * From here a third run, starting at the class's lowest value 2131623964, joins the
     * interleaving, so lines cycle through three sequences.
     */
    public static int layout_2131623964 = 2131623964;
    public static int layout_2131624120 = 2131624120;
    public static int layout_2131624178 = 2131624178;
    public static int layout_2131623966 = 2131623966;
    public static int layout_2131624121 = 2131624121;
    public static int layout_2131624179 = 2131624179;
    public static int layout_2131623967 = 2131623967;
    public static int layout_2131624122 = 2131624122;
    public static int layout_2131624180 = 2131624180;
    public static int layout_2131623968 = 2131623968;
    public static int layout_2131624123 = 2131624123;
    public static int layout_2131624183 = 2131624183;
    public static int layout_2131623969 = 2131623969;
    public static int layout_2131624127 = 2131624127;
    public static int layout_2131624184 = 2131624184;
    public static int layout_2131623970 = 2131623970;
    public static int layout_2131624128 = 2131624128;
    public static int layout_2131624185 = 2131624185;
    public static int layout_2131623971 = 2131623971;
    public static int layout_2131624129 = 2131624129;
    public static int layout_2131624186 = 2131624186;
    /**
     * The run from 2131623964 jumps from 2131623971 to 2131624034 and then to 2131624061, wide
     * gaps within one sequence.
     */
    public static int layout_2131624034 = 2131624034;
    public static int layout_2131624130 = 2131624130;
    public static int layout_2131624187 = 2131624187;
    /**
     * Reading any of these fields, 2131624061 here included, triggers initialization of the whole
     * class, which assigns all 129 literals in declaration order.
     */
    public static int layout_2131624061 = 2131624061;
    public static int layout_2131624131 = 2131624131;
    public static int layout_2131624188 = 2131624188;
    public static int layout_2131624063 = 2131624063;
    public static int layout_2131624132 = 2131624132;
    public static int layout_2131624189 = 2131624189;
    public static int layout_2131624064 = 2131624064;
    public static int layout_2131624133 = 2131624133;
    public static int layout_2131624190 = 2131624190;
    public static int layout_2131624065 = 2131624065;
    public static int layout_2131624134 = 2131624134;
    public static int layout_2131624191 = 2131624191;
    public static int layout_2131624066 = 2131624066;
    public static int layout_2131624135 = 2131624135;
    public static int layout_2131624192 = 2131624192;
    public static int layout_2131624067 = 2131624067;
    public static int layout_2131624136 = 2131624136;
    public static int layout_2131624193 = 2131624193;
    public static int layout_2131624068 = 2131624068;
    public static int layout_2131624137 = 2131624137;
    public static int layout_2131624194 = 2131624194;
    public static int layout_2131624069 = 2131624069;
    public static int layout_2131624138 = 2131624138;
    public static int layout_2131624195 = 2131624195;
    public static int layout_2131624070 = 2131624070;
    public static int layout_2131624139 = 2131624139;
    public static int layout_2131624196 = 2131624196;
    public static int layout_2131624071 = 2131624071;
    public static int layout_2131624140 = 2131624140;
    public static int layout_2131624197 = 2131624197;
    public static int layout_2131624072 = 2131624072;
    public static int layout_2131624141 = 2131624141;
    public static int layout_2131624198 = 2131624198;
    public static int layout_2131624073 = 2131624073;
    public static int layout_2131624142 = 2131624142;
    public static int layout_2131624199 = 2131624199;
    public static int layout_2131624074 = 2131624074;
    public static int layout_2131624143 = 2131624143;
    public static int layout_2131624200 = 2131624200;
    public static int layout_2131624075 = 2131624075;
    public static int layout_2131624144 = 2131624144;
    public static int layout_2131624201 = 2131624201;
    public static int layout_2131624076 = 2131624076;
    public static int layout_2131624145 = 2131624145;
    public static int layout_2131624202 = 2131624202;
    public static int layout_2131624077 = 2131624077;
    public static int layout_2131624146 = 2131624146;
    /**
     * 2131624479 and 2131624480 sit far above the rest of their run, which reaches only 2131624202
     * before them; 2131624480 is the highest value in this class.
     */
    public static int layout_2131624479 = 2131624479;
    public static int layout_2131624079 = 2131624079;
    public static int layout_2131624147 = 2131624147;
    public static int layout_2131624480 = 2131624480;
    public static int layout_2131624080 = 2131624080;
    /**
     * The last declared field, 2131624148, is neither the lowest nor the highest value; nothing in
     * the class depends on declaration order, so a new field can go anywhere.
     */
    public static int layout_2131624148 = 2131624148;

    /**
     * The constructor sets nothing; all members are static, so an instance holds no state and
     * values are read through the class.
     */
    public R$layout() {
    }
}
