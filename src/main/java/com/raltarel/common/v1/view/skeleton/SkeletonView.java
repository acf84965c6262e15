/*
 * Flat grey image view whose constructors all call applyStyle, which subclasses override to change
 * the look.
 */
package com.raltarel.common.v1.view.skeleton;

import android.content.Context;
import android.util.AttributeSet;

import com.raltarel.widget.AspectRatioImageView;

public class SkeletonView extends AspectRatioImageView {

    public SkeletonView(Context context) {
        super(context);
        applyStyle();
    }

    public SkeletonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public SkeletonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle();
    }

    /**
     * Called from the constructors, so an override runs before its subclass's fields are
     * initialized and must not rely on them.
     */
    public void applyStyle() {
        setBackgroundColor(0xffD8D8D8);
    }
}
