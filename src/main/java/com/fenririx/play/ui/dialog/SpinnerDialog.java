/*
 * Spinner-only dialog with the same rotating icon and lifecycle as LoadingDialog, but with no
 * background drawable and no message text. The rotation is created once and reset on each later
 * start; show and window attach start it, while dismiss and detach stop it.
 */
package com.fenririx.play.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenririx.play.helper.DeviceInfo;
import com.xiaomi.glgm.R;

public class SpinnerDialog extends BaseDialog {

    private ImageView icon;

    private RotateAnimation rotateAnimation;

    public SpinnerDialog(Context context) {
        super(context, R.style.f);
        setContentView(createLayout(context), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View createLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        icon = new ImageView(context);
        // The icon is 120.7dp wide and horizontally centered, with 22.3dp padding above and 20.3dp
        // below.
        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(
                DeviceInfo.dpToPx(120.7f, context), ViewGroup.LayoutParams.WRAP_CONTENT);
        LLParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(icon, LLParams);
        icon.setImageResource(R.drawable.c);
        layout.setPadding(0, DeviceInfo.dpToPx(22.3f, context), 0, DeviceInfo.dpToPx(20.3f, context));
        return layout;
    }

    private void startSpinner() {
        if (rotateAnimation == null) {
            // Pivot at half the icon's width and height, so it spins around its own center.
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotateAnimation.reset();
        }
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // One turn every 500 ms at constant speed, repeating without end.
        rotateAnimation.setDuration(500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
        icon.startAnimation(rotateAnimation);
    }

    private void stopSpinner() {
        // The null check covers a stop that runs before any start; clearAnimation still detaches
        // whatever animation is on the icon.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        icon.clearAnimation();
    }


    @Override
    public void dismiss() {
        // Stops the endless rotation before the window is dismissed.
        stopSpinner();
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Both show and attach start the spinner; since the same animation is reset each time, the
        // second call restarts it instead of stacking another rotation.
        startSpinner();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSpinner();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpinner();
    }
}
