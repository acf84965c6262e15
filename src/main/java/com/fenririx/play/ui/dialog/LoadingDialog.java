/*
 * Loading dialog with a spinning icon above an optional message, laid out in code as a vertical
 * LinearLayout. The icon rotates endlessly about its center, one turn per 500 ms; rotation starts
 * on show and on window attach, and stops on dismiss and on detach. Show and attach may both start
 * it, and because startSpinner resets the one RotateAnimation, a repeated start restarts the
 * rotation instead of adding a second one. Activity checks and exception logging come from
 * BaseDialog.
 */
package com.fenririx.play.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenririx.play.helper.DeviceInfo;
import com.xiaomi.glgm.R;

public class LoadingDialog extends BaseDialog {

    /**
     * Assigned in createLayout during construction; setMessage relies on it being set.
     */
    private TextView message;

    private ImageView icon;

    private RotateAnimation rotateAnimation;

    public LoadingDialog(Context context) {
        super(context, R.style.f);
        // Content wraps to its own size instead of filling the window.
        setContentView(createLayout(context), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Icon and message share a fixed width of 120.7dp and are centered horizontally, with 12.7dp
     * between them and padding of 22.3dp above and 20.3dp below.
     */
    private View createLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundResource(R.drawable.b);
        layout.setOrientation(LinearLayout.VERTICAL);
        icon = new ImageView(context);
        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(
                DeviceInfo.dpToPx(120.7f, context), ViewGroup.LayoutParams.WRAP_CONTENT);
        LLParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(icon, LLParams);
        icon.setImageResource(R.drawable.c);

        message = new TextView(context);
        message.setTextSize(14);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(context.getResources().getColor(R.color.a));
        LLParams = new LinearLayout.LayoutParams(
                DeviceInfo.dpToPx(120.7f, context), ViewGroup.LayoutParams.WRAP_CONTENT);
        LLParams.gravity = Gravity.CENTER_HORIZONTAL;
        LLParams.topMargin = DeviceInfo.dpToPx(12.7f, context);
        layout.addView(message, LLParams);
        layout.setPadding(0, DeviceInfo.dpToPx(22.3f, context), 0, DeviceInfo.dpToPx(20.3f, context));
        return layout;
    }

    private void startSpinner() {
        // Created on the first start; later starts reset the same instance before its settings are
        // applied again.
        if (rotateAnimation == null) {
            // Pivot at half the icon's own width and height, so the icon spins in place around its
            // center.
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotateAnimation.reset();
        }
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // 500 ms per full turn, with a linear interpolator for constant speed, restarting without
        // end.
        rotateAnimation.setDuration(500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // Timing begins on the first frame drawn, not at the moment of this call.
        rotateAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
        icon.startAnimation(rotateAnimation);
    }

    private void stopSpinner() {
        if (rotateAnimation != null) {
            // The null check covers a stop that runs before any start has created the animation;
            // clearAnimation still detaches whatever animation is on the icon.
            rotateAnimation.cancel();
        }
        icon.clearAnimation();
    }

    /**
     * An empty or null tip hides the message; a later non-empty tip sets the text but does not
     * make the view visible again.
     */
    public void setMessage(String tip) {
        message.setText(tip);
        if (TextUtils.isEmpty(tip)) {
            message.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Stops the endless rotation before the window is dismissed.
        stopSpinner();
        super.dismiss();
    }

    @Override
    public void show() {
        // super.show may return early when the activity is gone; the spinner is started either
        // way.
        super.show();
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
