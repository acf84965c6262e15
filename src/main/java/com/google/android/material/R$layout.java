/*
 * Keeps 34 int values in public static, non-final fields a to z and A to H, declared in ascending
 * order from 2131624044 to 2131624388.
 */
package com.google.android.material;

public final class R$layout {

    public static int a = 2131624044;
    public static int b = 2131624045;
    public static int c = 2131624048;
    public static int d = 2131624049;
    /**
     * e through l are eight consecutive values, 2131624051 to 2131624058.
     */
    public static int e = 2131624051;
    public static int f = 2131624052;
    public static int g = 2131624053;
    public static int h = 2131624054;
    public static int i = 2131624055;
    public static int j = 2131624056;
    public static int k = 2131624057;
    public static int l = 2131624058;
    public static int m = 2131624207;
    public static int n = 2131624213;
    public static int o = 2131624214;
    public static int p = 2131624215;
    /**
     * q to t run consecutively from 2131624217 to 2131624220; 2131624216 is skipped after the run
     * n to p ends at 2131624215.
     */
    public static int q = 2131624217;
    public static int r = 2131624218;
    public static int s = 2131624219;
    public static int t = 2131624220;
    public static int u = 2131624363;
    public static int v = 2131624364;
    public static int w = 2131624365;
    public static int x = 2131624367;
    public static int y = 2131624369;
    public static int z = 2131624372;
    public static int A = 2131624373;
    public static int B = 2131624376;
    public static int C = 2131624378;
    public static int D = 2131624379;
    public static int E = 2131624385;
    public static int F = 2131624386;
    public static int G = 2131624387;
    public static int H = 2131624388;

    public R$layout() {
    }
}
