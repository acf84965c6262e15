/*
 * Circular grey placeholder that keeps the base skeleton setup, fixes the aspect ratio at 1 and
 * replaces the flat background with a grey oval.
 */
package com.raltarel.common.v1.view.skeleton;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;

public class SkeletonRoundView extends SkeletonView {


    public SkeletonRoundView(Context context) {
        super(context);
    }

    public SkeletonRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkeletonRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyStyle() {
        // Runs from the parent constructors, before this class's own constructor body, and the
        // grey color set here is then replaced by the oval drawable below.
        super.applyStyle();
        // A ratio of 1 keeps width and height equal, so the oval draws as a circle.
        setAspectRatio(1f);
        ShapeDrawable mDrawable = new ShapeDrawable(new OvalShape());
        // Uses the same grey as the base view, so round and rectangular placeholders match.
        mDrawable.getPaint().setColor(0xffD8D8D8);
        setBackground(mDrawable);
    }
}
