/*
 * Paints a filled rounded-rectangle card under whatever the parent drawable draws, with color,
 * padding, corner radius and shape read from XML attributes. inflate reads the attributes into
 * fields, applies them to the paint, the padding rect and the corner setup, then copies them into
 * a CardState. The state constructor works the other way, applying a given state to the fields.
 * getConstantState hands out that CardState, and its newDrawable methods build drawables from
 * copies of it. A field change reaches clones only after syncToState has run.
 */
package com.miui.support.drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.miui.support.cardview.R$styleable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Custom drawable to draw rounded corners
 */
public class CardDrawable extends CardStateDrawable {
    private final Paint paint = new Paint();

    /**
     * Padding reported through getPadding; both inflate and applyState fill it from the four
     * padding fields.
     */
    private final Rect padding = new Rect();
    private int color;
    private int left, right, top, bottom;
    private int radius;
    private int shape;
    /**
     * Constant state handed to the framework; it holds copies of the fields, not live references
     * to them.
     */
    private CardState state;

    /**
     * Starts with an empty state, so the fields keep Java defaults (color 0, radius 0) until
     * inflate fills them.
     */
    public CardDrawable() {
        state = new CardState();
    }

    @Override
    public void draw(Canvas canvas) {
        // The card shape is skipped while hidden, but super.draw still runs either way.
        if (isVisible()) {
            // The path is rebuilt on every draw from the inherited rect and radii, so bounds or
            // corner changes since the last draw take effect without caching.
            path.reset();
            path.addRoundRect(rect, radii, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
        super.draw(canvas);
    }

    @Override
    public int getOpacity() {
        // Reports UNKNOWN rather than deriving opacity from the card color's alpha.
        return PixelFormat.UNKNOWN;
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Copies the values into the caller's Rect and returns true so the card padding is
        // applied.
        padding.set(this.padding);
        return true;
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException,
            XmlPullParserException {
        super.inflate(r, parser, attrs, theme);
        TypedArray a;
        // With a theme, attribute values can resolve theme references; without one, only plain
        // resource values are read.
        if (theme != null) {
            a = theme.obtainStyledAttributes(attrs, R$styleable.CardDrawable, 0, 0);
        } else {
            a = r.obtainAttributes(attrs, R$styleable.CardDrawable);
        }
        paint.setStyle(Paint.Style.FILL);

        // Missing attributes fall back to black and zero, so a drawable that sets only cardRadius
        // gets a black fill, no padding and shape 0.
        color = a.getColor(R$styleable.CardDrawable_cardColor, Color.BLACK);
        left = a.getDimensionPixelSize(R$styleable.CardDrawable_paddingLeft, 0);
        right = a.getDimensionPixelSize(R$styleable.CardDrawable_paddingRight, 0);
        top = a.getDimensionPixelSize(R$styleable.CardDrawable_paddingTop, 0);
        bottom = a.getDimensionPixelSize(R$styleable.CardDrawable_paddingBottom, 0);

        radius = a.getDimensionPixelSize(R$styleable.CardDrawable_cardRadius, 0);
        shape = a.getInteger(R$styleable.CardDrawable_shape, 0);
        // Rect.set takes left, top, right, bottom, which differs from the order of the field
        // declarations.
        padding.set(left, top, right, bottom);
        paint.setColor(color);
        setCornerRadius(radius, shape);
        // Must follow the field assignments so the state returned by getConstantState carries the
        // inflated values.
        syncToState();

        // Recycled only after all reads; the TypedArray must not be touched afterwards.
        a.recycle();
    }

    /**
     * Used by CardState.newDrawable; keeps its own copy of the given state, so later changes in
     * this drawable do not leak back into the source.
     */
    public CardDrawable(CardState state, Resources resources) {
        super(state, resources);
        this.state = new CardState(state);
        applyState(state);
        // Writes the applied values back and also refreshes the parent alpha and tint fields in
        // the state from this drawable.
        syncToState();
    }

    private void syncToState() {
        state.color = color;
        state.radius = radius;
        state.left = left;
        state.top = top;
        state.right = right;
        state.bottom = bottom;
        state.shape = shape;
        // Parent fields are copied last, so a single call keeps both levels of the state current.
        syncToParentState();
    }

    private void applyState(CardState state) {
        paint.setStyle(Paint.Style.FILL);
        color = state.color;
        left = state.left;
        right = state.right;
        top = state.top;
        bottom = state.bottom;
        radius = state.radius;
        shape = state.shape;
        padding.set(left, top, right, bottom);
        paint.setColor(color);
        setCornerRadius(radius, shape);
    }

    private void syncToParentState() {
        // Upcast to the parent state type so the inherited alpha and tint fields are written on
        // the same object.
        CardStateDrawable.BaseCardState state = this.state;
        state.normalAlpha = normalAlpha;
        state.pressedAlpha = pressedAlpha;
        state.hoveredAlpha = hoveredAlpha;
        state.focusedAlpha = focusedAlpha;
        state.activatedAlpha = activatedAlpha;
        state.tintColor = tintColor;
        state.checkedAlpha = checkedAlpha;
        state.hoveredCheckedAlpha = hoveredCheckedAlpha;
        state.pressedCheckedAlpha = pressedCheckedAlpha;
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }

    public static final class CardState extends CardStateDrawable.BaseCardState {
        int color;
        int left, right, top, bottom;
        int radius;
        int shape;

        public CardState() {

        }

        CardState(CardState state) {
            super(state);
            color = state.color;
            left = state.left;
            right = state.right;
            top = state.top;
            bottom = state.bottom;
            radius = state.radius;
            shape = state.shape;
        }

        @Override
        public Drawable newDrawable(Resources res) {
            // Copies before constructing, and the constructor copies once more, so each new
            // drawable owns a separate state.
            return new CardDrawable(new CardState(this), res);
        }

        @Override
        public int getChangingConfigurations() {
            // Returning 0 declares that no configuration change requires this drawable to be
            // reloaded.
            return 0;
        }

        @Override
        public Drawable newDrawable() {
            // Builds a drawable from a copy of this state, so the held values carry over.
            return new CardDrawable(new CardState(this), null);
        }
    }
}
