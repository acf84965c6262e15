/*
 * Holds six public static int arrays and no methods; the fields are not final, so any code can
 * reassign or alter them.
 */
package com.google.android.exoplayer2.source.hls;

public final class R$styleable {
    public static int[] attrIdsFirst = { 2130970136, 2130970223 };
    /**
     * The value 16843173 here also opens attrIdsSixth, so the arrays can share entries.
     */
    public static int[] attrIdsSecond = { 16843173, 16843551, 16844359, 2130968709, 2130969618 };
    public static int[] attrIdsThird = { 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476 };
    public static int[] attrIdsFourth = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969468, 2130969477, 2130969478, 2130969479, 2130970583 };
    public static int[] attrIdsFifth = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    /**
     * Two entries, valid indexes 0 and 1.
     */
    public static int[] attrIdsSixth = { 16843173, 16844052 };
}
