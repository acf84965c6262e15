/*
 * Keeps 45 int values in public static, non-final fields a to z and A to S, declared in ascending
 * order from 2132148249 to 2132149878.
 */
package com.google.android.material;

public final class R$style {

    /**
     * a and b are consecutive; c then jumps by 295.
     */
    public static int a = 2132148249;
    public static int b = 2132148250;
    public static int c = 2132148545;
    public static int d = 2132148689;
    public static int e = 2132148883;
    public static int f = 2132148930;
    public static int g = 2132148984;
    public static int h = 2132148994;
    public static int i = 2132149036;
    public static int j = 2132149110;
    public static int k = 2132149156;
    public static int l = 2132149398;
    /**
     * m through q are five consecutive values, 2132149509 to 2132149513; r to t resume the count
     * at 2132149517.
     */
    public static int m = 2132149509;
    public static int n = 2132149510;
    public static int o = 2132149511;
    public static int p = 2132149512;
    public static int q = 2132149513;
    public static int r = 2132149517;
    public static int s = 2132149518;
    public static int t = 2132149519;
    public static int u = 2132149605;
    public static int v = 2132149649;
    public static int w = 2132149720;
    public static int x = 2132149722;
    public static int y = 2132149725;
    public static int z = 2132149765;
    public static int A = 2132149766;
    public static int B = 2132149774;
    public static int C = 2132149786;
    public static int D = 2132149788;
    public static int E = 2132149790;
    public static int F = 2132149793;
    public static int G = 2132149798;
    public static int H = 2132149799;
    public static int I = 2132149800;
    public static int J = 2132149802;
    public static int K = 2132149806;
    public static int L = 2132149807;
    public static int M = 2132149831;
    public static int N = 2132149842;
    public static int O = 2132149843;
    public static int P = 2132149864;
    public static int Q = 2132149866;
    public static int R = 2132149874;
    public static int S = 2132149878;

    public R$style() {
    }
}
