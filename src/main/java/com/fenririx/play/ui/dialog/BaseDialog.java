/*
 * Dialog base that shows only when its context unwraps to an Activity that is neither destroyed
 * nor finishing, and that logs exceptions from show and dismiss instead of rethrowing them. While
 * its window is attached it sets the static ShareViewModel.IS_DIALOG_SHOWING flag, and it clears
 * the flag on detach.
 */
package com.fenririx.play.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.fenririx.Logger;
import com.fenririx.play.ShareViewModel;

public abstract class BaseDialog extends Dialog {

    private static final String TAG = "com.fenririx.play.ui.dialog.d";

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    @Override
    public void show() {
        Activity activity = getActivity();
        // A missing, destroyed or finishing activity makes show log and return without displaying
        // anything.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            Logger.log(TAG, "Dialog show(), activity is null or not alive");
            return;
        }
        try {
            super.show();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // A single static flag rather than a count: any dialog detaching sets it back to false.
        ShareViewModel.IS_DIALOG_SHOWING = true;
    }

    @Override
    public void onDetachedFromWindow() {
        ShareViewModel.IS_DIALOG_SHOWING = false;
    }

    /**
     * Walks ContextWrapper base contexts until it finds an Activity, and returns null when the
     * chain ends at a non-wrapper context or a null base. Example: a ContextThemeWrapper around an
     * Activity yields that Activity after one step.
     */
    protected Activity getActivity() {
        Activity activity = null;
        Context context = getContext();
        while (activity == null && context != null) {
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                context = null;
            }
        }
        return activity;
    }
}
