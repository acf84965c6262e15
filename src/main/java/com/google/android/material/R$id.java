/*
 * Keeps 85 int values in public static, non-final fields from a to G0, declared in ascending order
 * from 2131427622 to 2131429137, with no methods. The values fall into runs of consecutive numbers
 * separated by gaps, so no new value can go between two neighbours that differ by one while
 * keeping the order. Each field is read at run time, and any code can overwrite it.
 */
package com.google.android.material;

public final class R$id {

    public static int a = 2131427622;
    public static int b = 2131427652;
    public static int c = 2131427656;
    public static int d = 2131427781;
    public static int e = 2131427794;
    public static int f = 2131427830;
    public static int g = 2131427832;
    public static int h = 2131427833;
    public static int i = 2131428026;
    public static int j = 2131428050;
    public static int k = 2131428101;
    /**
     * m through y are 13 consecutive values, 2131428384 to 2131428396; 2131428397 is skipped
     * before z starts the next run of four, z to C.
     */
    public static int l = 2131428375;
    public static int m = 2131428384;
    public static int n = 2131428385;
    public static int o = 2131428386;
    public static int p = 2131428387;
    public static int q = 2131428388;
    public static int r = 2131428389;
    public static int s = 2131428390;
    public static int t = 2131428391;
    public static int u = 2131428392;
    public static int v = 2131428393;
    public static int w = 2131428394;
    public static int x = 2131428395;
    public static int y = 2131428396;
    public static int z = 2131428398;
    public static int A = 2131428399;
    public static int B = 2131428400;
    public static int C = 2131428401;
    public static int D = 2131428444;
    public static int E = 2131428446;
    public static int F = 2131428447;
    public static int G = 2131428448;
    public static int H = 2131428449;
    public static int I = 2131428456;
    public static int J = 2131428457;
    public static int K = 2131428458;
    public static int L = 2131428459;
    public static int M = 2131428460;
    public static int N = 2131428461;
    public static int O = 2131428464;
    public static int P = 2131428465;
    public static int Q = 2131428466;
    public static int R = 2131428467;
    public static int S = 2131428468;
    public static int T = 2131428471;
    public static int U = 2131428473;
    public static int V = 2131428474;
    public static int W = 2131428475;
    public static int X = 2131428476;
    public static int Y = 2131428477;
    public static int Z = 2131428503;
    public static int a0 = 2131428504;
    public static int b0 = 2131428505;
    public static int c0 = 2131428506;
    public static int d0 = 2131428507;
    public static int e0 = 2131428508;
    /**
     * f0 through s0 form the longest run, 14 consecutive values from 2131428548 to 2131428561.
     */
    public static int f0 = 2131428548;
    public static int g0 = 2131428549;
    public static int h0 = 2131428550;
    public static int i0 = 2131428551;
    public static int j0 = 2131428552;
    public static int k0 = 2131428553;
    public static int l0 = 2131428554;
    public static int m0 = 2131428555;
    public static int n0 = 2131428556;
    public static int o0 = 2131428557;
    public static int p0 = 2131428558;
    public static int q0 = 2131428559;
    public static int r0 = 2131428560;
    public static int s0 = 2131428561;
    public static int t0 = 2131428750;
    public static int u0 = 2131428780;
    public static int v0 = 2131428781;
    public static int w0 = 2131428874;
    public static int x0 = 2131428875;
    /**
     * y0 to D0 are six consecutive values, 2131428878 to 2131428883, following the pair w0 and x0
     * at 2131428874 and 2131428875.
     */
    public static int y0 = 2131428878;
    public static int z0 = 2131428879;
    public static int A0 = 2131428880;
    public static int B0 = 2131428881;
    public static int C0 = 2131428882;
    public static int D0 = 2131428883;
    public static int E0 = 2131428918;
    public static int F0 = 2131429101;
    public static int G0 = 2131429137;

    public R$id() {
    }
}
