/*
 * Text view that, at draw time, shifts its content sideways so the trimmed text and its left and
 * right compound drawables sit centered as one group. The constructor pins gravity to the start
 * edge (left, or right in RTL), and onDraw then translates the canvas by half the spare width,
 * negated in RTL so the content moves toward the center.
 */
package com.fenririx.play.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenririx.play.helper.DeviceInfo;

public class DrawableTextView extends AppCompatTextView {
    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 设置文字居左或居右
        setGravity(DeviceInfo.isRtl() ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /**
     * Returns half the width left after the text and drawables, where each drawable adds its
     * intrinsic width plus the compound padding. Example: width 300, text 100 and one 24px
     * drawable with 8px padding give (300 - 132) / 2 = 84.
     */
    private float getOffsetX(int textWidth, Drawable left, Drawable right) {
        int compoundPadding = getCompoundDrawablePadding();
        int drawablesWidth = 0;
        if (left != null) {
            drawablesWidth += left.getIntrinsicWidth() + compoundPadding;
        }
        if (right != null) {
            drawablesWidth += right.getIntrinsicWidth() + compoundPadding;
        }
        float offsetX = (getWidth() - (drawablesWidth + textWidth)) / 2.0F;
        // Negated in RTL because content starts at the right edge there and must move left.
        return DeviceInfo.isRtl() ? -offsetX : offsetX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Leading and trailing whitespace is trimmed before measuring, so it does not count toward
        // the centered width.
        float textWidth = getPaint().measureText(getText().toString().trim());
        Drawable[] drawables = getCompoundDrawables();
        // Index 0 is the left drawable and index 2 the right one; the top and bottom drawables are
        // not counted.
        Drawable leftDrawable = drawables[0];
        Drawable rightDrawable = drawables[2];
        float offsetX = getOffsetX((int) textWidth, leftDrawable, rightDrawable);
        canvas.save();
        // Only x is shifted; vertical placement comes from the gravity set in the constructor.
        canvas.translate(offsetX, 0);
        super.onDraw(canvas);
    }


}
