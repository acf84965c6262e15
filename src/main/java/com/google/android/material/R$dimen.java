/*
 * Keeps 101 int values in public static fields named a to z, A to Z, a0 to z0 and A0 to W0,
 * declared in ascending order from 2131165386 to 2131166921. The class has no methods. The fields
 * are not final, so each use reads the current value at run time, and any code can reassign one,
 * which can break the ascending order. Several runs of neighbouring fields hold consecutive
 * numbers, as noted below.
 */
package com.google.android.material;

public final class R$dimen {

    public static int a = 2131165386;
    public static int b = 2131165387;
    public static int c = 2131165388;
    public static int d = 2131165393;
    public static int e = 2131165394;
    public static int f = 2131165396;
    public static int g = 2131165397;
    public static int h = 2131165401;
    public static int i = 2131165405;
    public static int j = 2131165406;
    public static int k = 2131165411;
    public static int l = 2131165417;
    public static int m = 2131165426;
    public static int n = 2131165427;
    public static int o = 2131165430;
    public static int p = 2131165432;
    public static int q = 2131165433;
    /**
     * r through x hold the seven consecutive values 2131165613 to 2131165619; y then jumps to
     * 2131165622.
     */
    public static int r = 2131165613;
    public static int s = 2131165614;
    public static int t = 2131165615;
    public static int u = 2131165616;
    public static int v = 2131165617;
    public static int w = 2131165618;
    public static int x = 2131165619;
    public static int y = 2131165622;
    public static int z = 2131165626;
    public static int A = 2131165628;
    public static int B = 2131165643;
    public static int C = 2131165678;
    public static int D = 2131165680;
    public static int E = 2131165682;
    public static int F = 2131165683;
    public static int G = 2131165776;
    public static int H = 2131165882;
    public static int I = 2131165910;
    public static int J = 2131165911;
    public static int K = 2131165914;
    public static int L = 2131165917;
    /**
     * M through R run consecutively from 2131165931 to 2131165936.
     */
    public static int M = 2131165931;
    public static int N = 2131165932;
    public static int O = 2131165933;
    public static int P = 2131165934;
    public static int Q = 2131165935;
    public static int R = 2131165936;
    public static int S = 2131165986;
    public static int T = 2131165987;
    public static int U = 2131165988;
    public static int V = 2131165994;
    public static int W = 2131165997;
    /**
     * X, Y, Z and a0 through g0 form the longest consecutive run, ten values from 2131166002 to
     * 2131166011.
     */
    public static int X = 2131166002;
    public static int Y = 2131166003;
    public static int Z = 2131166004;
    public static int a0 = 2131166005;
    public static int b0 = 2131166006;
    public static int c0 = 2131166007;
    public static int d0 = 2131166008;
    public static int e0 = 2131166009;
    public static int f0 = 2131166010;
    public static int g0 = 2131166011;
    public static int h0 = 2131166015;
    public static int i0 = 2131166016;
    /**
     * j0 to m0 are consecutive, 2131166725 to 2131166728, after a jump of 709 from i0 at
     * 2131166016.
     */
    public static int j0 = 2131166725;
    public static int k0 = 2131166726;
    public static int l0 = 2131166727;
    public static int m0 = 2131166728;
    public static int n0 = 2131166730;
    public static int o0 = 2131166731;
    public static int p0 = 2131166733;
    public static int q0 = 2131166738;
    public static int r0 = 2131166739;
    public static int s0 = 2131166771;
    public static int t0 = 2131166772;
    public static int u0 = 2131166774;
    public static int v0 = 2131166778;
    public static int w0 = 2131166779;
    public static int x0 = 2131166780;
    /**
     * y0 through D0 hold six consecutive values, 2131166791 to 2131166796; R0 through U0 hold four
     * more, 2131166908 to 2131166911.
     */
    public static int y0 = 2131166791;
    public static int z0 = 2131166792;
    public static int A0 = 2131166793;
    public static int B0 = 2131166794;
    public static int C0 = 2131166795;
    public static int D0 = 2131166796;
    public static int E0 = 2131166818;
    public static int F0 = 2131166820;
    public static int G0 = 2131166838;
    public static int H0 = 2131166849;
    public static int I0 = 2131166850;
    public static int J0 = 2131166851;
    public static int K0 = 2131166862;
    public static int L0 = 2131166869;
    public static int M0 = 2131166874;
    public static int N0 = 2131166880;
    public static int O0 = 2131166883;
    public static int P0 = 2131166895;
    public static int Q0 = 2131166901;
    public static int R0 = 2131166908;
    public static int S0 = 2131166909;
    public static int T0 = 2131166910;
    public static int U0 = 2131166911;
    public static int V0 = 2131166916;
    public static int W0 = 2131166921;

    /**
     * The constructor is empty; all data is static and is set when the class is initialized.
     */
    public R$dimen() {
    }
}
