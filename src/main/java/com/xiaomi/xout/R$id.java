/*
 * View ID constants; DislikeDialog finds its counter, buttons, input field and item container by
 * these, and onClick compares the clicked view's ID with the two button IDs.
 */
package com.xiaomi.xout;

public final class R$id {
    public static int viewId7f0b008e = 0x7f0b008e;
    public static int counterText = 0x7f0b0145;
    public static int viewId7f0b0156 = 0x7f0b0156;
    public static int viewId7f0b01e4 = 0x7f0b01e4;
    public static int cancelButton = 0x7f0b020f;
    public static int submitButton = 0x7f0b0213;
    public static int inputField = 0x7f0b0320;
    public static int viewId7f0b0520 = 0x7f0b0520;
    public static int itemContainer = 0x7f0b05b0;
    public static int viewId7f0b062c = 0x7f0b062c;
}
