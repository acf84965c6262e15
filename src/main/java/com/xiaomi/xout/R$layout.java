/*
 * Layout resource IDs; DislikeDialog sets dislikeDialogLayout as its content view.
 */
package com.xiaomi.xout;

public final class R$layout {
    public static int dislikeDialogLayout = 0x7f0e007f;
    public static int layout7f0e008e = 0x7f0e008e;
}
