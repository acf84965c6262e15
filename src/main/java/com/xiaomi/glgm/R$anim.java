/*
 * Holds two static int values, each in a field named by it.
 */
package com.xiaomi.glgm;

public final class R$anim {
    public static int anim_2130771988 = 2130771988;
    public static int anim_2130771989 = 2130771989;

    public R$anim() {
    }
}
