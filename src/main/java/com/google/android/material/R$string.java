/*
 * Keeps 57 int values in public static, non-final fields a to z, A to Z and a0 to e0, declared in
 * ascending order from 2132082779 to 2132083849, with no methods.
 */
package com.google.android.material;

public final class R$string {

    public static int a = 2132082779;
    public static int b = 2132082780;
    public static int c = 2132082781;
    public static int d = 2132082782;
    public static int e = 2132082814;
    public static int f = 2132082815;
    public static int g = 2132082816;
    public static int h = 2132082885;
    public static int i = 2132083066;
    public static int j = 2132083123;
    public static int k = 2132083281;
    public static int l = 2132083291;
    public static int m = 2132083309;
    public static int n = 2132083310;
    public static int o = 2132083311;
    public static int p = 2132083312;
    public static int q = 2132083313;
    public static int r = 2132083323;
    public static int s = 2132083324;
    public static int t = 2132083325;
    public static int u = 2132083328;
    /**
     * w through B hold six consecutive values, 2132083462 to 2132083467; C to E hold three more
     * starting at 2132083470.
     */
    public static int v = 2132083453;
    public static int w = 2132083462;
    public static int x = 2132083463;
    public static int y = 2132083464;
    public static int z = 2132083465;
    public static int A = 2132083466;
    public static int B = 2132083467;
    public static int C = 2132083470;
    public static int D = 2132083471;
    public static int E = 2132083472;
    public static int F = 2132083475;
    /**
     * G through S form the longest run, 13 consecutive values from 2132083477 to 2132083489; T and
     * U then step by two.
     */
    public static int G = 2132083477;
    public static int H = 2132083478;
    public static int I = 2132083479;
    public static int J = 2132083480;
    public static int K = 2132083481;
    public static int L = 2132083482;
    public static int M = 2132083483;
    public static int N = 2132083484;
    public static int O = 2132083485;
    public static int P = 2132083486;
    public static int Q = 2132083487;
    public static int R = 2132083488;
    public static int S = 2132083489;
    public static int T = 2132083491;
    public static int U = 2132083493;
    /**
     * V through c0 are eight consecutive values, 2132083497 to 2132083504, before d0 jumps by 259.
     */
    public static int V = 2132083497;
    public static int W = 2132083498;
    public static int X = 2132083499;
    public static int Y = 2132083500;
    public static int Z = 2132083501;
    public static int a0 = 2132083502;
    public static int b0 = 2132083503;
    public static int c0 = 2132083504;
    public static int d0 = 2132083763;
    public static int e0 = 2132083849;

    public R$string() {
    }
}
