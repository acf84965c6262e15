/*
 * Holds two kinds of public static, non-final data, int fields with small values and int[] arrays
 * of larger values, with no methods beyond an empty constructor. Every int field lies between 0
 * and 73; those declared without an initializer hold Java's default 0. Each array is one mutable
 * object: writing an element changes what every reader of that field sees, and reassigning a field
 * swaps the array for all later readers. Many array elements equal fields of R$attr, and several
 * arrays hold the same numbers in the same order. Fields are declared in name order, with digits
 * before letters.
 */
package com.google.android.material;

public final class R$styleable {

    /**
     * A0 and A1 both hold 9, and B0 and B1 both hold 10; equal values among these ints are common,
     * so a value alone does not identify a field.
     */
    public static int A0 = 9;
    /**
     * u1 through z1, A1 through Z1 and a2 through f2 count up by one from 3 to 41, except that 38
     * is skipped between c2 and d2.
     */
    public static int A1 = 9;
    public static int A2 = 7;
    public static int A3 = 13;
    public static int A4 = 3;
    public static int A5 = 11;
    public static int A7 = 3;
    public static int A9 = 3;
    /**
     * aa through za hold 13 to 38, and Aa through gb continue from 39 to 73, one step at a time
     * except that Xa is 64 right after Wa at 61.
     */
    public static int Aa = 39;
    public static int B0 = 10;
    public static int B1 = 10;
    public static int B2 = 8;
    public static int B3 = 14;
    public static int B4 = 4;
    public static int B5 = 12;
    public static int B7 = 4;
    /**
     * B8 has no initializer and so holds 0, as do D5, G3, J0, K6 and the other bare declarations.
     */
    public static int B8;
    public static int B9 = 4;
    public static int Ba = 40;
    public static int C0 = 11;
    public static int C1 = 11;
    public static int C2 = 9;
    public static int C3 = 15;
    public static int C4 = 5;
    public static int C7 = 5;
    public static int C8 = 1;
    public static int C9 = 5;
    public static int Ca = 41;
    public static int D0 = 12;
    public static int D1 = 12;
    public static int D2 = 10;
    /**
     * Counting from h3 = 2, the 3-suffixed values rise to w3 = 7, jump to x3 = 10, reach C3 = 15
     * and jump again to D3 = 18, so 8, 9, 16 and 17 are not used.
     */
    public static int D3 = 18;
    public static int D4 = 6;
    public static int D5;
    public static int D7 = 6;
    public static int D8 = 2;
    public static int D9 = 6;
    public static int Da = 42;
    public static int E0 = 13;
    public static int E1 = 13;
    public static int E2 = 11;
    public static int E3 = 19;
    public static int E4 = 7;
    public static int E5 = 1;
    public static int E7 = 7;
    public static int E8 = 3;
    public static int E9 = 7;
    public static int Ea = 43;
    public static int F0 = 14;
    public static int F1 = 14;
    public static int F2 = 12;
    public static int F4 = 8;
    public static int F5 = 2;
    public static int F7 = 8;
    public static int F8 = 4;
    public static int F9 = 8;
    public static int Fa = 44;
    /**
     * G is bare and holds 0; with H = 1 through Z = 19 and a0 = 20 through g0 = 26 it starts an
     * unbroken count from 0 to 26.
     */
    public static int G;
    public static int G0 = 15;
    public static int G1 = 15;
    public static int G2 = 13;
    public static int G3;
    public static int G4 = 9;
    public static int G5 = 3;
    public static int G7 = 9;
    public static int G8 = 5;
    public static int G9 = 9;
    public static int Ga = 45;
    public static int H = 1;
    public static int H0 = 16;
    public static int H1 = 16;
    public static int H2 = 14;
    public static int H4 = 10;
    public static int H5 = 4;
    public static int H7 = 10;
    public static int H8 = 6;
    public static int H9 = 10;
    public static int Ha = 46;
    public static int I = 2;
    public static int I1 = 17;
    public static int I2 = 15;
    public static int I4 = 11;
    /**
     * I5 is 6 right after H5 = 4, so 5 is skipped in the count that starts at D5 = 0.
     */
    public static int I5 = 6;
    public static int I7 = 11;
    public static int I8 = 7;
    /**
     * A9 through H9 count from 3 to 10, then I9 is 12 and J9 is 14.
     */
    public static int I9 = 12;
    public static int Ia = 47;
    public static int J = 3;
    public static int J0;
    public static int J1 = 18;
    public static int J2 = 16;
    public static int J4 = 12;
    public static int J5 = 7;
    public static int J7 = 12;
    public static int J8 = 8;
    public static int J9 = 14;
    public static int Ja = 48;
    public static int K = 4;
    public static int K0 = 1;
    public static int K1 = 19;
    public static int K2 = 17;
    public static int K4 = 13;
    public static int K5 = 8;
    public static int K6;
    public static int K8 = 9;
    public static int Ka = 49;
    public static int L = 5;
    public static int L0 = 2;
    public static int L1 = 20;
    public static int L2 = 18;
    public static int L3;
    public static int L4 = 14;
    public static int L5 = 9;
    public static int L6 = 1;
    public static int L7;
    public static int L9;
    public static int La = 50;
    public static int M = 6;
    public static int M1 = 21;
    public static int M2 = 19;
    public static int M3 = 1;
    public static int M4 = 15;
    public static int M5 = 10;
    public static int M6 = 2;
    public static int M7 = 3;
    public static int Ma = 51;
    public static int N = 7;
    public static int N0;
    public static int N1 = 22;
    public static int N2 = 20;
    public static int N3 = 2;
    public static int N4 = 16;
    public static int N6 = 3;
    public static int N7 = 4;
    public static int N9;
    public static int Na = 52;
    public static int O = 8;
    public static int O0 = 1;
    public static int O1 = 23;
    public static int O2 = 21;
    /**
     * Starting from x4 = 0, y4 through N4 count 1 to 16, then O4 to Q4 resume at 19, so 17 and 18
     * are skipped.
     */
    public static int O4 = 19;
    public static int O6 = 4;
    public static int O7 = 7;
    public static int O9 = 1;
    public static int Oa = 53;
    public static int P = 9;
    public static int P0 = 2;
    public static int P1 = 24;
    public static int P2 = 22;
    public static int P4 = 20;
    public static int P5;
    public static int P7 = 8;
    public static int P9 = 2;
    public static int Pa = 54;
    public static int Q = 10;
    public static int Q0 = 3;
    public static int Q1 = 25;
    public static int Q2 = 23;
    public static int Q4 = 21;
    public static int Q5 = 1;
    public static int Q6;
    public static int Q7 = 9;
    public static int Q9 = 3;
    public static int Qa = 55;
    public static int R = 11;
    public static int R0 = 4;
    public static int R1 = 26;
    public static int R5 = 2;
    public static int R6 = 1;
    public static int R7 = 10;
    public static int R9 = 4;
    public static int Ra = 56;
    public static int S = 12;
    public static int S0 = 5;
    public static int S1 = 27;
    public static int S2;
    public static int S4;
    public static int S5 = 3;
    public static int S6 = 2;
    public static int S7 = 11;
    public static int S8;
    public static int S9 = 5;
    public static int Sa = 57;
    public static int T = 13;
    public static int T0 = 6;
    public static int T1 = 28;
    public static int T2 = 1;
    public static int T4 = 1;
    public static int T5 = 4;
    public static int T6 = 3;
    /**
     * From M7 = 3 on, the values climb unevenly: O7 is 7 after N7 = 4, then T7 = 16, U7 = 17, V7 =
     * 24 and W7 = 27.
     */
    public static int T7 = 16;
    public static int T9 = 6;
    public static int Ta = 58;
    public static int U = 14;
    public static int U0 = 7;
    public static int U1 = 29;
    public static int U3 = 3;
    public static int U4 = 2;
    public static int U6 = 4;
    public static int U7 = 17;
    public static int U9 = 7;
    public static int Ua = 59;
    public static int V = 15;
    public static int V0 = 8;
    public static int V1 = 30;
    public static int V3 = 4;
    public static int V4 = 3;
    public static int V5;
    public static int V6 = 5;
    public static int V7 = 24;
    public static int V8;
    public static int V9 = 8;
    public static int Va = 60;
    public static int W = 16;
    public static int W0 = 9;
    public static int W1 = 31;
    public static int W3 = 5;
    public static int W5 = 1;
    public static int W6 = 6;
    public static int W7 = 27;
    public static int W8 = 1;
    public static int W9 = 9;
    public static int Wa = 61;
    public static int X = 17;
    public static int X0 = 10;
    public static int X1 = 32;
    public static int X4 = 1;
    public static int X6 = 7;
    public static int X8 = 2;
    public static int X9 = 10;
    public static int Xa = 64;
    public static int Y = 18;
    public static int Y0 = 11;
    public static int Y1 = 33;
    public static int Y4 = 2;
    public static int Y5;
    public static int Y6 = 8;
    public static int Y7;
    public static int Y8 = 3;
    public static int Y9 = 11;
    public static int Ya = 65;
    public static int Z = 19;
    public static int Z0 = 12;
    public static int Z1 = 34;
    public static int Z4 = 3;
    public static int Z5 = 1;
    public static int Z6 = 9;
    public static int Z7 = 1;
    public static int Z8 = 4;
    public static int Z9 = 12;
    public static int Za = 66;
    public static int a0 = 20;
    public static int a1 = 13;
    public static int a2 = 35;
    public static int a5 = 4;
    public static int a7 = 10;
    public static int a8 = 2;
    public static int a9 = 5;
    public static int aa = 13;
    public static int ab = 67;
    public static int b0 = 21;
    public static int b1 = 14;
    public static int b2 = 36;
    public static int b5 = 5;
    public static int b6;
    public static int b7 = 11;
    public static int b8 = 3;
    public static int b9 = 6;
    public static int ba = 14;
    public static int bb = 68;
    public static int c0 = 22;
    public static int c1 = 15;
    public static int c2 = 37;
    public static int c5 = 7;
    public static int c6 = 1;
    public static int c7 = 12;
    public static int c8 = 4;
    public static int c9 = 7;
    public static int ca = 15;
    public static int cb = 69;
    public static int d0 = 23;
    public static int d1 = 16;
    public static int d2 = 39;
    public static int d5 = 8;
    public static int d6 = 2;
    public static int d7 = 13;
    public static int d8 = 5;
    public static int d9 = 8;
    public static int da = 16;
    public static int db = 70;
    public static int e0 = 24;
    public static int e1 = 17;
    public static int e2 = 40;
    public static int e5 = 9;
    public static int e6 = 3;
    public static int e7 = 14;
    public static int e8 = 6;
    public static int e9 = 9;
    public static int ea = 17;
    public static int eb = 71;
    public static int f0 = 25;
    public static int f1 = 18;
    public static int f2 = 41;
    public static int f5 = 10;
    public static int f6 = 4;
    public static int f7 = 15;
    public static int f8 = 7;
    public static int f9 = 10;
    public static int fa = 18;
    public static int fb = 72;
    public static int g0 = 26;
    public static int g1 = 19;
    public static int g3;
    public static int g6 = 5;
    public static int g8 = 8;
    public static int g9 = 11;
    public static int ga = 19;
    public static int gb = 73;
    public static int h1 = 20;
    public static int h3 = 2;
    public static int h5;
    public static int h6 = 6;
    public static int h8 = 9;
    public static int h9 = 12;
    public static int ha = 20;
    public static int i0 = 1;
    public static int i1 = 21;
    public static int i2;
    public static int i3 = 3;
    public static int i4;
    public static int i5 = 1;
    public static int i9 = 13;
    public static int ia = 21;
    public static int ib;
    public static int j0 = 2;
    public static int j1 = 23;
    public static int j2 = 1;
    public static int j3 = 4;
    public static int j4 = 1;
    public static int j5 = 2;
    public static int j6;
    public static int j8;
    public static int j9 = 14;
    public static int ja = 22;
    public static int jb = 1;
    public static int k0 = 3;
    public static int k2 = 2;
    public static int k3 = 5;
    public static int k4 = 2;
    public static int k5 = 3;
    public static int k6 = 1;
    public static int k8 = 1;
    public static int k9 = 15;
    public static int ka = 23;
    public static int kb = 2;
    /**
     * l is bare and so 0; m to t follow as 1 to 8, and w, x and y repeat the start as 0, 1 and 2.
     */
    public static int l;
    public static int l0 = 4;
    public static int l3 = 6;
    public static int l4 = 3;
    public static int l5 = 4;
    public static int l6 = 2;
    public static int l8 = 2;
    public static int l9 = 16;
    public static int la = 24;
    public static int m = 1;
    public static int m0 = 5;
    public static int m2;
    public static int m4 = 4;
    public static int m5 = 5;
    public static int m8 = 3;
    public static int m9 = 17;
    public static int ma = 25;
    public static int n = 2;
    public static int n0 = 6;
    public static int n1 = 9;
    public static int n2 = 1;
    public static int n3;
    public static int n5 = 6;
    public static int n6;
    public static int n8 = 4;
    public static int n9 = 18;
    public static int na = 26;
    public static int nb;
    public static int o = 3;
    public static int o0 = 7;
    public static int o3 = 1;
    public static int o5 = 7;
    public static int o6 = 1;
    public static int o7;
    public static int o8 = 5;
    public static int o9 = 19;
    public static int oa = 27;
    public static int ob = 1;
    public static int p = 4;
    public static int p0 = 8;
    public static int p1;
    public static int p2;
    public static int p4;
    public static int p5 = 8;
    public static int p6 = 2;
    public static int p8 = 6;
    public static int p9 = 20;
    public static int pa = 28;
    public static int pb = 2;
    public static int q = 5;
    public static int q2 = 1;
    public static int q3;
    public static int q4 = 1;
    public static int q5 = 9;
    public static int q8 = 9;
    public static int q9 = 21;
    public static int qa = 29;
    public static int qb = 3;
    public static int r = 6;
    public static int r0;
    public static int r2 = 2;
    public static int r3 = 1;
    public static int r4 = 2;
    public static int r6;
    public static int r8 = 10;
    public static int r9 = 22;
    public static int ra = 30;
    public static int rb = 4;
    public static int s = 7;
    public static int s0 = 1;
    public static int s1;
    public static int s3 = 2;
    public static int s4 = 3;
    public static int s5;
    public static int s6 = 1;
    public static int s7;
    public static int s9 = 23;
    public static int sa = 31;
    public static int sb = 5;
    public static int t = 8;
    public static int t0 = 2;
    public static int t1 = 1;
    public static int t2;
    public static int t3 = 3;
    public static int t4 = 4;
    public static int t5 = 1;
    public static int t6 = 2;
    public static int t8 = 2;
    public static int t9 = 24;
    public static int ta = 32;
    public static int tb = 6;
    public static int u0 = 3;
    public static int u1 = 3;
    public static int u2 = 1;
    public static int u3 = 4;
    public static int u4 = 5;
    public static int u5 = 2;
    public static int u8 = 3;
    public static int u9 = 25;
    public static int ua = 33;
    public static int ub = 7;
    public static int v0 = 4;
    public static int v1 = 4;
    public static int v2 = 2;
    public static int v3 = 5;
    public static int v4 = 6;
    public static int v5 = 3;
    public static int v6;
    public static int v7;
    public static int v8 = 4;
    public static int v9 = 26;
    public static int va = 34;
    public static int w;
    public static int w0 = 5;
    public static int w1 = 5;
    public static int w2 = 3;
    public static int w3 = 7;
    public static int w5 = 4;
    public static int w6 = 1;
    public static int w8 = 5;
    public static int wa = 35;
    public static int x = 1;
    public static int x0 = 6;
    public static int x1 = 6;
    public static int x2 = 4;
    public static int x3 = 10;
    public static int x4;
    public static int x5 = 5;
    public static int x6 = 2;
    public static int x7;
    public static int x8 = 6;
    public static int x9;
    public static int xa = 36;
    public static int y = 2;
    public static int y0 = 7;
    public static int y1 = 7;
    public static int y2 = 5;
    public static int y3 = 11;
    public static int y4 = 1;
    public static int y5 = 6;
    public static int y6 = 3;
    public static int y7 = 1;
    public static int y9 = 1;
    public static int ya = 37;
    public static int z0 = 8;
    public static int z1 = 8;
    public static int z2 = 6;
    public static int z3 = 12;
    public static int z4 = 2;
    public static int z5 = 7;
    public static int z6 = 4;
    public static int z7 = 2;
    public static int z9 = 2;
    public static int za = 38;
    /**
     * a holds 62 values in ascending order: 19 from 16842754 to 16843659, then 43 from 2130968594
     * to 2130970576. Twelve of the 14 elements of e are also here, including its six smallest.
     */
    public static int[] a = {16842754, 16842964, 16843040, 16843049, 16843072, 16843093, 16843233, 16843454, 16843471,
            16843472, 16843473, 16843474, 16843512, 16843513, 16843545, 16843549, 16843565, 16843658, 16843659,
            2130968594, 2130968626, 2130968742, 2130968751, 2130968752, 2130969161, 2130969162, 2130969163, 2130969164,
            2130969165, 2130969166, 2130969210, 2130969214, 2130969272, 2130969277, 2130969330, 2130969368, 2130969369,
            2130969371, 2130969499, 2130969508, 2130969516, 2130969517, 2130969528, 2130969559, 2130969593, 2130969745,
            2130969999, 2130970002, 2130970003, 2130970089, 2130970111, 2130970112, 2130970156, 2130970229, 2130970351,
            2130970355, 2130970374, 2130970518, 2130970520, 2130970522, 2130970535, 2130970576};
    /**
     * b has one element; its value also opens b3, e4 and h7.
     */
    public static int[] b = {16842931};
    /**
     * c pairs 16843071 with 2130969624; 16843071 is also an element of m1, W2, X2, Z2, M9 and mb.
     */
    public static int[] c = {16843071, 2130969624};
    /**
     * d and z are zero-length arrays: a loop over either runs no iterations, and reading any
     * index, even 0, throws ArrayIndexOutOfBoundsException.
     */
    public static int[] d = new int[0];
    /**
     * e holds 14 ascending values; only 2130968664 and 2130968986 are not also in a.
     */
    public static int[] e = {16842964, 16843072, 16843093, 16843512, 16843513, 16843659, 2130968664, 2130968742,
            2130968751, 2130968986, 2130969371, 2130969499, 2130970355, 2130970535};
    public static int[] f = {2130969366, 2130969571};
    /**
     * g opens with 16842994, which T8 and Bb also contain.
     */
    public static int[] g = {16842994, 2130968846, 2130968856, 2130969523, 2130969630, 2130969725, 2130969726,
            2130969990, 2130970114, 2130970232, 2130970252};
    /**
     * h and N8 hold the same six values in the same order but are separate arrays, so writing into
     * one leaves the other unchanged.
     */
    public static int[] h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * 16843161 is the second element of i, the first of j and the only element of O8.
     */
    public static int[] i = {16842960, 16843161};
    public static int[] j = {16843161, 16843849, 16843850, 16843851};
    /**
     * k's fourth value, 2130969330, is also an element of a, q0, e3 (its only one), f3, p3, w4,
     * P6, h7, w7 and A8.
     */
    public static int[] k = {16842964, 16843919, 16844096, 2130969330, 2130969374, 2130969707, 2130969708, 2130969709,
            2130970339};
    /**
     * u holds, in order, the values of R$attr fields r0, s0, w0 and x0.
     */
    public static int[] u = {2130970322, 2130970323, 2130970331, 2130970332};
    /**
     * v holds three consecutive values, 2130969701 to 2130969703.
     */
    public static int[] v = {2130969701, 2130969702, 2130969703};
    public static int[] z = new int[0];
    public static int[] A = {16843033, 2130970305, 2130970513, 2130970515};
    /**
     * B's first element, 16843074, is also the third element of Q8.
     */
    public static int[] B = {16843074, 2130970506, 2130970507, 2130970508};
    /**
     * C and D both start with 16842804, which also opens r1, m6, w7, K7, hb and mb; C then holds
     * 16843117 to 16843120 consecutively.
     */
    public static int[] C = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * D ends with 2130969469, 2130969478, 2130969627, 2130969711, 2130970409 and 2130970477; the
     * first two and last two also close w9, and 2130969711 is the last element of i6 and m6.
     */
    public static int[] D = {16842804, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130969291,
            2130969294, 2130969295, 2130969298, 2130969302, 2130969303, 2130969304, 2130969305, 2130969336, 2130969425,
            2130969469, 2130969478, 2130969627, 2130969711, 2130970409, 2130970477};
    /**
     * E is the longest array, 127 values: 16842839 and 16842926, then 125 ascending values from
     * 2130968590 to 2130970630. It contains the R$attr values a, c, j, o, p, q, u, y, o0, z0 and
     * G0, so editing one side alone breaks that equality.
     */
    public static int[] E = {16842839, 16842926, 2130968590, 2130968600, 2130968609, 2130968621, 2130968624, 2130968630,
            2130968635, 2130968638, 2130968642, 2130968643, 2130968651, 2130968652, 2130968653, 2130968662, 2130968663,
            2130968665, 2130968668, 2130968669, 2130968670, 2130968672, 2130968673, 2130968674, 2130968676, 2130968677,
            2130968678, 2130968680, 2130968681, 2130968682, 2130968683, 2130968685, 2130968686, 2130968687, 2130968696,
            2130968704, 2130968705, 2130968706, 2130968707, 2130968732, 2130968806, 2130968835, 2130968837, 2130968838,
            2130968839, 2130968841, 2130968861, 2130968862, 2130968907, 2130968919, 2130969003, 2130969004, 2130969005,
            2130969010, 2130969011, 2130969012, 2130969014, 2130969046, 2130969048, 2130969076, 2130969177, 2130969255,
            2130969263, 2130969268, 2130969279, 2130969284, 2130969312, 2130969315, 2130969320, 2130969321, 2130969328,
            2130969516, 2130969542, 2130969721, 2130969722, 2130969723, 2130969724, 2130969729, 2130969731, 2130969732,
            2130969733, 2130969734, 2130969735, 2130969736, 2130969737, 2130969738, 2130970039, 2130970040, 2130970041,
            2130970088, 2130970094, 2130970139, 2130970142, 2130970143, 2130970144, 2130970196, 2130970200, 2130970201,
            2130970202, 2130970272, 2130970276, 2130970365, 2130970432, 2130970434, 2130970435, 2130970436, 2130970438,
            2130970439, 2130970440, 2130970441, 2130970454, 2130970464, 2130970542, 2130970543, 2130970545, 2130970546,
            2130970592, 2130970607, 2130970609, 2130970610, 2130970617, 2130970618, 2130970619, 2130970620, 2130970628,
            2130970629, 2130970630};
    /**
     * F holds 27 values, all from 2130968730 up; 2130968756 to 2130968760 and 2130968762 to
     * 2130968772 are consecutive runs, and the value between them, 2130968761, is R$attr.d.
     */
    public static int[] F = {2130968730, 2130968743, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760,
            2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770,
            2130968771, 2130968772, 2130969518, 2130969519, 2130969625, 2130969831, 2130969839, 2130970009, 2130970012,
            2130970590, 2130970591};
    public static int[] h0 = {16843065, 2130969504, 2130969560, 2130969852, 2130970222, 2130970225, 2130970559,
            2130970562, 2130970567};
    /**
     * q0 shares 2130970027, 2130970030 and 2130970032 with M0 and T3, and 2130968753 with many
     * other arrays such as h4, p3 and zb.
     */
    public static int[] q0 = {2130968703, 2130968753, 2130969330, 2130969392, 2130969393, 2130969394, 2130969395,
            2130969397, 2130969398, 2130969399, 2130969509, 2130969845, 2130969998, 2130970027, 2130970030, 2130970032,
            2130970154};
    /**
     * I0 ends with 2130970209 and 2130970217, the exact contents of X5; that pair is also in M0,
     * r1, p3, w4, r5, g7, h7, i8, s8, A8 and M9.
     */
    public static int[] I0 = {16843072, 2130969147, 2130969587, 2130970209, 2130970217};
    /**
     * M0 and s8 share their first five values; M0 also holds seven of T3's eight values, all
     * except 2130970034.
     */
    public static int[] M0 = {16843039, 16843040, 16843840, 2130968753, 2130968790, 2130968791, 2130968792, 2130968793,
            2130968794, 2130968796, 2130968797, 2130968798, 2130968799, 2130969489, 2130969771, 2130969772, 2130969773,
            2130970027, 2130970030, 2130970032, 2130970037, 2130970209, 2130970217, 2130970221};
    /**
     * k1 holds one value and l1 two; one-element arrays such as k1, b, e3, F3, l7, n7, t7, u7, O8,
     * P8, R8, K9 and Ab have only index 0.
     */
    public static int[] k1 = {2130968708};
    public static int[] l1 = {2130970134, 2130970220};
    /**
     * m1 holds five of the seven consecutive values 2130969167 to 2130969173 that open i8, leaving
     * out 2130969169 and 2130969172; its 16843105 to 16843108 are also in w9.
     */
    public static int[] m1 = {16843071, 16843072, 16843105, 16843106, 16843107, 16843108, 2130968866, 2130968867,
            2130968868, 2130968869, 2130968870, 2130968872, 2130968873, 2130968875, 2130969167, 2130969168, 2130969170,
            2130969171, 2130969173, 2130969912, 2130969913, 2130969914, 2130969916, 2130969917, 2130969918, 2130969919,
            2130969920, 2130970020};
    /**
     * o1 is 11 consecutive values, 2130968877 to 2130968887.
     */
    public static int[] o1 = {2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883,
            2130968884, 2130968885, 2130968886, 2130968887};
    public static int[] q1 = {16843016, 2130968894, 2130968895, 2130968896};
    /**
     * r1 contains the seven consecutive values 2130968979 to 2130968985; 2130968979 is also in K7.
     */
    public static int[] r1 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968911,
            2130968912, 2130968916, 2130968917, 2130968931, 2130968932, 2130968933, 2130968935, 2130968936, 2130968937,
            2130968938, 2130968939, 2130968940, 2130968941, 2130968946, 2130968947, 2130968948, 2130968950, 2130968979,
            2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130969353, 2130969506, 2130969529,
            2130969534, 2130970164, 2130970209, 2130970217, 2130970228, 2130970466, 2130970484};
    /**
     * g2 and R4 both contain 2130970203 and 2130970254.
     */
    public static int[] g2 = {2130968910, 2130968942, 2130968943, 2130968944, 2130970203, 2130970253, 2130970254};
    public static int[] h2 = {2130969561, 2130969563, 2130969564};
    public static int[] l2 = {2130968973, 2130968976};
    /**
     * o2's middle value, 2130969809, is the only element of n7.
     */
    public static int[] o2 = {2130968974, 2130969809, 2130970204};
    /**
     * s2 holds the eight consecutive values 2130969376 to 2130969383.
     */
    public static int[] s2 = {2130968993, 2130968994, 2130968995, 2130969174, 2130969376, 2130969377, 2130969378,
            2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969391, 2130969480, 2130969837, 2130970173,
            2130970175, 2130970340, 2130970518, 2130970523, 2130970524, 2130970531, 2130970534, 2130970541};
    public static int[] R2 = {2130969639, 2130969640};
    /**
     * U2's first value, 16843173, also opens R3 and is the third element of J6.
     */
    public static int[] U2 = {16843173, 16843551, 16844359, 2130968709, 2130969618};
    /**
     * V2's values 16843015, 2130968843 and 2130968863 are also in C5; U5 pairs 2130968863 with
     * 2130970586, which is C5's last value and R8's only one.
     */
    public static int[] V2 = {16843015, 2130968843, 2130968863, 2130968864};
    /**
     * W2 has 124 values; its block from 2130969641 to 2130969704 is also held, with small
     * differences, by X2, Z2 and c4: Z2 lacks 2130969659 and 2130969682, and c4 lacks 2130969675.
     */
    public static int[] W2 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968713, 2130968716,
            2130968785, 2130968786, 2130968787, 2130968889, 2130969153, 2130969154, 2130969290, 2130969448, 2130969449,
            2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458,
            2130969459, 2130969460, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969495, 2130969641,
            2130969642, 2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650,
            2130969651, 2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657, 2130969658, 2130969659,
            2130969660, 2130969661, 2130969662, 2130969663, 2130969664, 2130969665, 2130969666, 2130969667, 2130969668,
            2130969669, 2130969670, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969676, 2130969677,
            2130969678, 2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969684, 2130969685, 2130969686,
            2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694, 2130969695, 2130969696,
            2130969699, 2130969704, 2130969984, 2130969985, 2130970063, 2130970071, 2130970080, 2130970129, 2130970130,
            2130970131, 2130970570, 2130970572, 2130970574, 2130970597};
    /**
     * X2 has 115 values; among W2, X2, Z2 and c4, only X2 holds 16842965 to 16842969, 16844091,
     * 16844092, 2130968963 to 2130968967 and 2130969700.
     */
    public static int[] X2 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968785, 2130968786, 2130968787, 2130968889,
            2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130969150, 2130969153, 2130969154, 2130969448,
            2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457,
            2130969458, 2130969459, 2130969460, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969495,
            2130969632, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648,
            2130969649, 2130969650, 2130969651, 2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657,
            2130969658, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969664, 2130969665, 2130969666,
            2130969667, 2130969668, 2130969669, 2130969670, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675,
            2130969676, 2130969677, 2130969678, 2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969684,
            2130969685, 2130969686, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694,
            2130969695, 2130969696, 2130969699, 2130969700, 2130969704};
    public static int[] Y2 = {2130969156, 2130970076};
    /**
     * Z2 has 122 values; among the same four arrays, only Z2 holds 16843189, 16843190, 2130969149
     * and 2130969244.
     */
    public static int[] Z2 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968713, 2130968716, 2130968785, 2130968786, 2130968787, 2130968889, 2130969149, 2130969153, 2130969154,
            2130969244, 2130969290, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454,
            2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969462, 2130969463, 2130969464,
            2130969465, 2130969466, 2130969495, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646,
            2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969652, 2130969653, 2130969654, 2130969655,
            2130969656, 2130969657, 2130969658, 2130969660, 2130969661, 2130969662, 2130969663, 2130969664, 2130969665,
            2130969666, 2130969667, 2130969668, 2130969669, 2130969670, 2130969671, 2130969672, 2130969673, 2130969674,
            2130969675, 2130969676, 2130969677, 2130969678, 2130969679, 2130969680, 2130969681, 2130969683, 2130969684,
            2130969685, 2130969686, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694,
            2130969695, 2130969696, 2130969699, 2130969704, 2130969984, 2130969985, 2130970063, 2130970071, 2130970080,
            2130970131, 2130970572, 2130970574};
    public static int[] a3 = {2130969617, 2130970338};
    /**
     * After 16842931, b3 holds 2130969636 to 2130969638, then 2130969687, 2130969697 and
     * 2130969698, which fall in the gaps of the block shared by W2, X2, Z2 and c4.
     */
    public static int[] b3 = {16842931, 2130969636, 2130969637, 2130969638, 2130969687, 2130969697, 2130969698};
    /**
     * c3 holds 2130969204 to 2130969209 and 2130969211 to 2130969213, skipping 2130969210, which
     * is in a.
     */
    public static int[] c3 = {2130968729, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209,
            2130969211, 2130969212, 2130969213, 2130969847};
    public static int[] d3 = {2130968726, 2130968728, 2130968780, 2130969002, 2130969301, 2130969488, 2130970269,
            2130970490};
    /**
     * e3's single value, 2130969330, is also in a, k, q0, f3, p3, w4, P6, h7, w7 and A8.
     */
    public static int[] e3 = {2130969330};
    public static int[] f3 = {2130968992, 2130969330, 2130969384, 2130969385, 2130969506, 2130970228, 2130970244};
    public static int[] m3 = {2130968788, 2130968789};
    /**
     * p3 holds 2130969396, the one value q0 skips in its stretch from 2130969392 to 2130969399,
     * and continues with 2130969400 to 2130969403.
     */
    public static int[] p3 = {16842766, 2130968753, 2130968754, 2130968805, 2130969330, 2130969353, 2130969396,
            2130969400, 2130969401, 2130969402, 2130969403, 2130969506, 2130969527, 2130969835, 2130970101, 2130970164,
            2130970209, 2130970217, 2130970228, 2130970584};
    /**
     * F3 holds only 2130968788, the first of m3's two consecutive values.
     */
    public static int[] F3 = {2130968788};
    public static int[] H3 = {2130969605, 2130969715};
    /**
     * I3 is seven consecutive values, 2130969470 to 2130969476; J3 continues with 2130969477 to
     * 2130969479 and also holds 2130969468.
     */
    public static int[] I3 = {2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476};
    public static int[] J3 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969468, 2130969477, 2130969478,
            2130969479, 2130970580};
    public static int[] K3 = {16843017, 16843264, 2130969482};
    /**
     * P3 equals O3 with its middle value, 16842960, removed; the two remain separate arrays.
     */
    public static int[] O3 = {16842755, 16842960, 16842961};
    public static int[] P3 = {16842755, 16842961};
    /**
     * Q3's 12 values all lie between 16843165 and 16844051, and R3 continues with 16844052.
     */
    public static int[] Q3 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static int[] R3 = {16843173, 16844052};
    public static int[] S3 = {2130968711, 2130968801, 2130968831, 2130969176, 2130969198, 2130969543, 2130969544,
            2130969545, 2130969546, 2130970024, 2130970166, 2130970168, 2130970170, 2130970599};
    public static int[] T3 = {2130969771, 2130969772, 2130969773, 2130970027, 2130970030, 2130970032, 2130970034,
            2130970037};
    /**
     * X3 starts with the ten consecutive values 16843551 to 16843560; vb holds that run from
     * 16843552 on, plus 16843770, 16843840 and 2130970570, all of which are also in X3.
     */
    public static int[] X3 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130969203, 2130969486, 2130969984, 2130969986, 2130970570, 2130970572,
            2130970574};
    /**
     * Y3 and a4 have 21 values each, share their first 16 and differ only at the end: Y3 closes
     * with 2130970601 to 2130970605, a4 with 2130970600 to 2130970604.
     */
    public static int[] Y3 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130969203, 2130969486, 2130969984, 2130969986, 2130970572, 2130970574, 2130970601, 2130970602,
            2130970603, 2130970604, 2130970605};
    public static int[] Z3 = {2130969203, 2130969290, 2130969486, 2130969615, 2130969986, 2130970063, 2130970065,
            2130970066, 2130970067, 2130970068, 2130970255, 2130970572};
    public static int[] a4 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130969203, 2130969486, 2130969984, 2130969986, 2130970572, 2130970574, 2130970600, 2130970601,
            2130970602, 2130970603, 2130970604};
    public static int[] b4 = {2130969486, 2130969986, 2130969987, 2130969988, 2130970013, 2130970015, 2130970016,
            2130970577, 2130970578, 2130970579, 2130970594, 2130970595, 2130970596};
    /**
     * c4 has 76 values; after the block it shares with W2, X2 and Z2 it adds 2130969833,
     * 2130969841, 2130969851 and 2130969857.
     */
    public static int[] c4 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968785, 2130968786, 2130968787, 2130968889, 2130969153, 2130969154, 2130969495, 2130969641, 2130969642,
            2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651,
            2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657, 2130969658, 2130969659, 2130969660,
            2130969661, 2130969662, 2130969663, 2130969664, 2130969665, 2130969666, 2130969667, 2130969668, 2130969669,
            2130969670, 2130969671, 2130969672, 2130969673, 2130969674, 2130969676, 2130969677, 2130969678, 2130969679,
            2130969680, 2130969681, 2130969682, 2130969683, 2130969684, 2130969685, 2130969686, 2130969688, 2130969689,
            2130969690, 2130969691, 2130969692, 2130969693, 2130969694, 2130969695, 2130969696, 2130969699, 2130969704,
            2130969833, 2130969841, 2130969851, 2130969857};
    /**
     * d4 and lb both begin with 16842927.
     */
    public static int[] d4 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969277, 2130969282, 2130969843,
            2130970226};
    public static int[] e4 = {16842931, 16842996, 16842997, 16843137};
    public static int[] f4 = {2130969556, 2130969562};
    public static int[] g4 = {16843436, 16843437};
    /**
     * h4 holds four consecutive values, 2130968744 to 2130968747, then 2130968753, which many
     * other arrays also contain.
     */
    public static int[] h4 = {2130968744, 2130968745, 2130968746, 2130968747, 2130968753};
    /**
     * n4 is six consecutive values, 2130969781 to 2130969786; the third equals R$attr.H.
     */
    public static int[] n4 = {2130969781, 2130969782, 2130969783, 2130969784, 2130969785, 2130969786};
    public static int[] o4 = {16843296, 16843916, 2130969311, 2130970248, 2130970249, 2130970250, 2130970251};
    /**
     * w4 holds 16843191 to 16843194, the same four values that open g5, and contains all three
     * elements of zb.
     */
    public static int[] w4 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968753, 2130968754,
            2130969186, 2130969330, 2130969528, 2130969530, 2130969531, 2130969533, 2130969535, 2130969536, 2130970164,
            2130970209, 2130970217, 2130970343, 2130970344, 2130970540};
    /**
     * R4 starts with 16842766, as p3, A6, y8 and M9 do.
     */
    public static int[] R4 = {16842766, 2130968909, 2130970203, 2130970254};
    /**
     * W4's 2130970006 equals R$attr.n0; 2130969221 to 2130969224 and 2130970638 to 2130970640 are
     * consecutive runs.
     */
    public static int[] W4 = {16843277, 2130968753, 2130969221, 2130969222, 2130969223, 2130969224, 2130970006,
            2130970141, 2130970638, 2130970639, 2130970640};
    /**
     * Besides w4's four values, g5 shares 2130969598 and 2130969599 with h7, and its last value,
     * 2130969612, is also in P6 and h7.
     */
    public static int[] g5 = {16843191, 16843192, 16843193, 16843194, 2130969585, 2130969598, 2130969599, 2130969606,
            2130969607, 2130969612};
    /**
     * r5 includes 2130970324, the value of R$attr.t0, and ends with 2130970343 and 2130970344, a
     * pair also held by w4, i8 and w7.
     */
    public static int[] r5 = {16843237, 2130968871, 2130968911, 2130968913, 2130968914, 2130968915, 2130968916,
            2130970164, 2130970209, 2130970217, 2130970324, 2130970343, 2130970344};
    public static int[] C5 = {16843015, 2130968843, 2130968845, 2130968847, 2130968848, 2130968863, 2130968888,
            2130968918, 2130969355, 2130969362, 2130970586};
    /**
     * N5 holds the values of R$attr.u0 and R$attr.v0, in that order.
     */
    public static int[] N5 = {2130970325, 2130970328};
    public static int[] O5 = {2130969278, 2130969280, 2130969281, 2130969283, 2130969628};
    public static int[] U5 = {2130968863, 2130970586};
    public static int[] X5 = {2130970209, 2130970217};
    public static int[] a6 = {2130970493, 2130970494, 2130970495, 2130970496, 2130970563, 2130970564, 2130970565};
    /**
     * i6 and m6 differ only in their first value and share 16844159 and 2130969711.
     */
    public static int[] i6 = {16843958, 16844159, 2130969711};
    public static int[] m6 = {16842804, 16844159, 2130969711};
    public static int[] q6 = {2130968753, 2130968975, 2130969616};
    public static int[] u6 = {2130969746, 2130969748, 2130969998, 2130970352, 2130970521};
    /**
     * B6 holds five of A6's six values but not 16843232; it has 16843233 instead, which a also
     * contains.
     */
    public static int[] A6 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static int[] B6 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968660, 2130968688, 2130968690, 2130968710, 2130969159,
            2130969535, 2130969536, 2130970011, 2130970223, 2130970548};
    /**
     * After 16842926, which is also E's second value, C6 holds the six consecutive values 16843052
     * to 16843057.
     */
    public static int[] C6 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130970099,
            2130970345};
    /**
     * D6 is six consecutive values, 2130969921 to 2130969926.
     */
    public static int[] D6 = {2130969921, 2130969922, 2130969923, 2130969924, 2130969925, 2130969926};
    public static int[] E6 = {2130968713, 2130968716, 2130969290, 2130969983, 2130969985, 2130970063, 2130970129,
            2130970130, 2130970131, 2130970572};
    public static int[] F6 = {2130970014, 2130970017};
    public static int[] G6 = {2130968720, 2130969200, 2130969632, 2130969944, 2130969984, 2130970230};
    public static int[] H6 = {2130969233, 2130969633};
    /**
     * I6 is three consecutive values, 2130970406 to 2130970408; D and w9 contain 2130970409, the
     * next number.
     */
    public static int[] I6 = {2130970406, 2130970407, 2130970408};
    public static int[] J6 = {16843093, 16843097, 16843173, 2130969770, 2130970209};
    public static int[] P6 = {2130968694, 2130968753, 2130969330, 2130969583, 2130969584, 2130969589, 2130969590,
            2130969594, 2130969595, 2130969597, 2130969609, 2130969610, 2130969611, 2130969612, 2130969623, 2130969844};
    public static int[] g7 = {2130969498, 2130969592, 2130969846, 2130970027, 2130970034, 2130970037, 2130970209,
            2130970217};
    /**
     * h7 and P6 share 2130969330, 2130969584, 2130969589, 2130969590, 2130969597, 2130969610,
     * 2130969612 and 2130969844.
     */
    public static int[] h7 = {16842931, 16842964, 16842973, 16843039, 2130968809, 2130969280, 2130969281, 2130969309,
            2130969330, 2130969498, 2130969584, 2130969586, 2130969588, 2130969589, 2130969590, 2130969591, 2130969597,
            2130969598, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969608, 2130969610,
            2130969612, 2130969613, 2130969844, 2130970209, 2130970217, 2130970346, 2130970347, 2130970348, 2130970349,
            2130970551};
    public static int[] i7 = {2130968972, 2130970403};
    public static int[] j7 = {2130968731, 2130969285, 2130969286, 2130969287, 2130969710, 2130969828, 2130969840,
            2130969989, 2130970004, 2130970019, 2130970165, 2130970285, 2130970286, 2130970287, 2130970289, 2130970290,
            2130970554, 2130970555, 2130970556};
    public static int[] k7 = {16842836, 16843126, 16843465, 2130969555, 2130970023, 2130970090, 2130970091};
    public static int[] l7 = {2130970321};
    /**
     * m7's 2130969675 is the value c4 leaves out of the block it shares with W2, X2 and Z2.
     */
    public static int[] m7 = {16842972, 16843551, 2130969675, 2130969984, 2130970597};
    public static int[] n7 = {2130969809};
    public static int[] p7 = {2130969855, 2130970589};
    public static int[] q7 = {2130970026, 2130970036};
    public static int[] r7 = {16842948, 16842987, 16842993, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408,
            2130969634, 2130970162, 2130970268, 2130970306};
    public static int[] t7 = {2130969573};
    public static int[] u7 = {2130968795};
    public static int[] w7 = {16842804, 16843087, 16843088, 2130968753, 2130969234, 2130969237, 2130969330, 2130969481,
            2130969507, 2130969998, 2130970343, 2130970344, 2130970516};
    public static int[] K7 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968714,
            2130968715, 2130968733, 2130968741, 2130968753, 2130968979, 2130969146, 2130969236, 2130969491, 2130969498,
            2130969507, 2130969537, 2130969630, 2130970132, 2130970133, 2130970193, 2130970194, 2130970195, 2130970350,
            2130970359, 2130970585, 2130970598};
    /**
     * X7 holds 2130969181 to 2130969185 and 2130969187 to 2130969191, skipping 2130969186, which
     * is in w4.
     */
    public static int[] X7 = {2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969187, 2130969188,
            2130969189, 2130969190, 2130969191};
    public static int[] i8 = {2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173,
            2130970209, 2130970217, 2130970343, 2130970344};
    public static int[] s8 = {16843039, 16843040, 16843840, 2130968753, 2130968790, 2130969180, 2130970209, 2130970217};
    public static int[] y8 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969496, 2130969497, 2130969619,
            2130969621, 2130969856, 2130970491, 2130970492, 2130970497, 2130970498, 2130970499, 2130970503, 2130970504,
            2130970505, 2130970509, 2130970510, 2130970511, 2130970559, 2130970560, 2130970561, 2130970566};
    /**
     * z8's middle value equals R$attr.q0.
     */
    public static int[] z8 = {2130970265, 2130970266, 2130970267};
    public static int[] A8 = {16843039, 2130968689, 2130968717, 2130968749, 2130968753, 2130968754, 2130969330,
            2130969829, 2130970209, 2130970217};
    public static int[] L8 = {16842930, 16843126, 16843131, 16843362, 2130969313, 2130969314, 2130970089, 2130970275};
    /**
     * M8's second value, 2130969155, is the first element of xb.
     */
    public static int[] M8 = {16842960, 2130969155};
    public static int[] N8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] O8 = {16843161};
    public static int[] P8 = {2130969238};
    public static int[] Q8 = {16843044, 16843045, 16843074, 2130970231, 2130970283, 2130970363, 2130970364, 2130970366,
            2130970500, 2130970501, 2130970502, 2130970558, 2130970568, 2130970569};
    public static int[] R8 = {2130970586};
    public static int[] T8 = {16842754, 16842994, 16843087};
    /**
     * U8 holds 27 values between 2130970367 and 2130970402; 2130970374 is also in a.
     */
    public static int[] U8 = {2130970367, 2130970369, 2130970371, 2130970372, 2130970373, 2130970374, 2130970375,
            2130970376, 2130970377, 2130970378, 2130970379, 2130970380, 2130970383, 2130970384, 2130970385, 2130970386,
            2130970387, 2130970388, 2130970389, 2130970390, 2130970391, 2130970392, 2130970396, 2130970397, 2130970399,
            2130970401, 2130970402};
    /**
     * w9 opens with 16842901 to 16842904 and holds 16843105 to 16843108, which m1 also contains.
     */
    public static int[] w9 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969469, 2130969478, 2130970409, 2130970477};
    public static int[] K9 = {2130970472};
    /**
     * M9 has 74 values, with consecutive runs such as 2130968820 to 2130968830 and 2130970309 to
     * 2130970315.
     */
    public static int[] M9 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968820,
            2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829,
            2130968830, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969201, 2130969202,
            2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969356,
            2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969363, 2130969364, 2130969375, 2130969500,
            2130969501, 2130969502, 2130969503, 2130969512, 2130969513, 2130969514, 2130969515, 2130970058, 2130970059,
            2130970060, 2130970061, 2130970062, 2130970073, 2130970074, 2130970075, 2130970096, 2130970097, 2130970098,
            2130970209, 2130970217, 2130970309, 2130970310, 2130970311, 2130970312, 2130970313, 2130970314, 2130970315,
            2130970356, 2130970357, 2130970358};
    public static int[] hb = {16842804, 2130969351, 2130969352};
    /**
     * lb shares 16843072, 2130969161 to 2130969166, 2130969745, 2130970089, 2130970351 and
     * 2130970518 with a.
     */
    public static int[] lb = {16842927, 16843072, 2130968844, 2130968987, 2130968988, 2130969161, 2130969162,
            2130969163, 2130969164, 2130969165, 2130969166, 2130969745, 2130969747, 2130969830, 2130969844, 2130969996,
            2130969997, 2130970089, 2130970351, 2130970353, 2130970354, 2130970518, 2130970525, 2130970526, 2130970527,
            2130970528, 2130970529, 2130970530, 2130970532, 2130970533};
    public static int[] mb = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968753};
    public static int[] vb = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130970570};
    public static int[] wb = {16842960, 2130968739, 2130969151, 2130969152, 2130969316, 2130969633, 2130969981,
            2130970063, 2130970307, 2130970571, 2130970573};
    public static int[] xb = {2130969155, 2130970150, 2130970151, 2130970152, 2130970153};
    /**
     * yb's last value equals R$attr.F0.
     */
    public static int[] yb = {16842752, 16842970, 2130970028, 2130970033, 2130970489};
    /**
     * zb holds 16842964, 2130968753 and 2130968754, all three of which w4 also contains.
     */
    public static int[] zb = {16842964, 2130968753, 2130968754};
    /**
     * Ab holds only 16842948, the first value of W2, X2, Z2, c4 and r7.
     */
    public static int[] Ab = {16842948};
    /**
     * Bb's last two values, 16842994 and 16842995, are consecutive; g and T8 also hold 16842994.
     */
    public static int[] Bb = {16842960, 16842994, 16842995};

    /**
     * The constructor does nothing; each array is built once during static initialization, when
     * the class is first used, and every later read returns that same array unless a field is
     * reassigned.
     */
    public R$styleable() {
    }
}
