/*
 * Looks up the splash image and the text view with id time in the source view and stores them in
 * the SplashActivity's fields. unbind clears both fields and throws if it is called a second time.
 * There is no base binding to delegate to.
 */
package com.xiaomi.glgm.home.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.glgm.R;

public class SplashActivity_ViewBinding implements Unbinder {
    public SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.mSplashImage = Utils.findRequiredViewAsType(source, R.id.splash_image, "field 'mSplashImage'", ImageView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSplashImage = null;
        target.mTime = null;
    }
}
