/*
 * Lottie animation view that keeps a failing draw from crashing the app. Any Throwable thrown
 * while drawing a frame is reported with the context's class name and the image asset folder, and
 * that frame is skipped.
 */
package com.raltarel.common.v1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import unnamed.ErrorReporter;

public class LottieView extends LottieAnimationView {
    public LottieView(Context context) {
        super(context);
    }

    public LottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            // The caught error is kept as the cause, and its message is added after ">>>" in the
            // summary.
            ErrorReporter.report(new Exception("Context=" + getContext().getClass().getSimpleName()
                    + ",getImageAssetsFolder()=" + getImageAssetsFolder()
                    + ">>>" + e.getMessage(), e));
        }
    }
}
