/*
 * Builds ActivityOptions that apply the app's activity_enter and activity_exit animations when
 * passed to a start-activity call.
 */
package com.fenririx.play.helper;

import android.app.ActivityOptions;
import android.content.Context;

import com.xiaomi.glgm.R;

public abstract class ActivityAnimations {
    public static ActivityOptions createCustomAnimation(Context context) {
        return ActivityOptions.makeCustomAnimation(context, R.anim.activity_enter, R.anim.activity_exit);
    }
}
