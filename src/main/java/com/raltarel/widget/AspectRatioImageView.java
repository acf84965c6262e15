/*
 * Image view that, once given a positive aspect ratio, replaces its measured height with its
 * measured width times that ratio; zero or a negative ratio keeps the normal measurement.
 */
package com.raltarel.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view whose height follows its width: height = width * aspect ratio (0 keeps the measured height). */
public class AspectRatioImageView extends AppCompatImageView {
    private float aspectRatio;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // The ratio is only read while measuring, so a new layout pass is requested.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0) {
            int width = getMeasuredWidth();
            // Example: width 300 and ratio 0.75 give height 225; the cast drops fractions and the
            // height spec is ignored.
            setMeasuredDimension(width, (int) (width * aspectRatio));
        }
    }
}
