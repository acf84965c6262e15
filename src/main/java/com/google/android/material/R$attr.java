/*
 * Keeps a table of 87 int values, one per public static field, declared in ascending order from
 * 2130968706 in a to 2130970575 in I0. The class has no methods, only an empty constructor. None
 * of the fields is final, so javac does not inline them: each reader loads the current value at
 * run time, any code can overwrite one, and none can serve as a switch case label. Many of these
 * numbers are also elements of arrays in R$styleable, so changing a value here breaks that
 * equality.
 */
package com.google.android.material;

public final class R$attr {

    /**
     * The value of a is also an element of R$styleable.E, between 2130968705 and 2130968707; the
     * values of c, j, o, p, q, u, y, o0, z0 and G0 are elements of that same array.
     */
    public static int a = 2130968706;
    public static int b = 2130968719;
    public static int c = 2130968732;
    public static int d = 2130968761;
    public static int e = 2130968807;
    public static int f = 2130968815;
    public static int g = 2130968817;
    public static int h = 2130968818;
    public static int i = 2130968819;
    public static int j = 2130968907;
    public static int k = 2130968945;
    public static int l = 2130968949;
    public static int m = 2130968962;
    public static int n = 2130969001;
    public static int o = 2130969010;
    public static int p = 2130969011;
    public static int q = 2130969014;
    public static int r = 2130969018;
    public static int s = 2130969033;
    public static int t = 2130969039;
    public static int u = 2130969046;
    public static int v = 2130969053;
    public static int w = 2130969060;
    public static int x = 2130969062;
    public static int y = 2130969328;
    public static int z = 2130969331;
    public static int A = 2130969332;
    public static int B = 2130969333;
    public static int C = 2130969337;
    public static int D = 2130969388;
    public static int E = 2130969438;
    public static int F = 2130969578;
    public static int G = 2130969579;
    /**
     * H equals the third of the six consecutive values, 2130969781 to 2130969786, that make up
     * R$styleable.n4.
     */
    public static int H = 2130969783;
    public static int I = 2130969788;
    public static int J = 2130969789;
    public static int K = 2130969792;
    public static int L = 2130969802;
    public static int M = 2130969803;
    public static int N = 2130969808;
    public static int O = 2130969810;
    public static int P = 2130969813;
    public static int Q = 2130969818;
    public static int R = 2130969820;
    public static int S = 2130969823;
    public static int T = 2130969824;
    public static int U = 2130969825;
    public static int V = 2130969826;
    public static int W = 2130969949;
    public static int X = 2130969950;
    public static int Y = 2130969953;
    public static int Z = 2130969954;
    public static int a0 = 2130969956;
    public static int b0 = 2130969957;
    public static int c0 = 2130969958;
    public static int d0 = 2130969959;
    public static int e0 = 2130969960;
    public static int f0 = 2130969964;
    public static int g0 = 2130969965;
    public static int h0 = 2130969966;
    public static int i0 = 2130969968;
    public static int j0 = 2130969969;
    public static int k0 = 2130969971;
    public static int l0 = 2130969972;
    public static int m0 = 2130969982;
    /**
     * n0 is also an element of R$styleable.W4.
     */
    public static int n0 = 2130970006;
    public static int o0 = 2130970139;
    public static int p0 = 2130970246;
    /**
     * q0 is the middle element of R$styleable.z8, which holds the three consecutive values
     * 2130970265 to 2130970267.
     */
    public static int q0 = 2130970266;
    /**
     * r0, s0, w0 and x0, in that order, equal R$styleable.u element for element; u0 and v0 equal
     * R$styleable.N5; t0 is an element of R$styleable.r5.
     */
    public static int r0 = 2130970322;
    public static int s0 = 2130970323;
    public static int t0 = 2130970324;
    public static int u0 = 2130970325;
    public static int v0 = 2130970328;
    public static int w0 = 2130970331;
    public static int x0 = 2130970332;
    public static int y0 = 2130970337;
    public static int z0 = 2130970365;
    public static int A0 = 2130970398;
    public static int B0 = 2130970415;
    public static int C0 = 2130970433;
    public static int D0 = 2130970446;
    public static int E0 = 2130970476;
    /**
     * F0 is the last element of R$styleable.yb.
     */
    public static int F0 = 2130970489;
    public static int G0 = 2130970543;
    public static int H0 = 2130970547;
    public static int I0 = 2130970575;

    /**
     * Every member is static, so an instance reaches nothing that the class name does not.
     */
    public R$attr() {
    }
}
