/*
 * Draws a filled round rectangle plus an optional border ring, with a fill color that follows the
 * drawable state and an optional tint applied to the fill. New bounds go through onBoundsChange
 * into updateBounds, which may shrink them by ShadowHelper insets; the fill and the outline then
 * use that result. Setters only record values, raise the shapeDirty or gradientDirty flags and
 * invalidate. The next draw rebuilds the RoundRectShape ring and the vertical LinearGradient from
 * those flags, so the ring and gradient are built lazily and only while a stroke paint exists.
 */
package miuix.cardview;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;

/*package*/ class RoundRectDrawable extends Drawable {

    /**
     * Corner radius in pixels, shared by the fill, the outline and the outer corners of the border
     * ring.
     */
    private float radius;
    private final Paint fillPaint;

    /**
     * Float copy of boundsRect for drawRoundRect; the two match unless padding insets are applied.
     */
    private final RectF boundsF;
    private final Rect boundsRect;

    private int strokeWidth;
    private int strokeColor;

    /**
     * Set by the constructor and the stroke setters, and cleared by rebuildShape, so the ring is
     * rebuilt at most once per draw.
     */
    private boolean shapeDirty;
    private RoundRectShape roundRectShape;

    /**
     * Never null after construction, because applyFillColors substitutes a single-color list for
     * null.
     */
    private ColorStateList fillColors;
    private boolean paddingEnabled = false;
    private boolean roundedCornerPadding = true;

    /**
     * Stays null until a positive stroke width is given, and draw skips the border while it is
     * null.
     */
    private Paint strokePaint = null;

    private float elevation;

    private PorterDuffColorFilter tintFilter;
    private ColorStateList tintList;
    /**
     * Used with tintList to build tintFilter; if either is null, no tint is applied.
     */
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    private boolean gradientDirty;
    private Shader gradient;
    private float[] gradientPositions;
    private int[] gradientColors;

    RoundRectDrawable(ColorStateList color, float radius, int strokeWidth, int strokeColor) {
        this.radius = radius;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // Must run after fillPaint is created, since it writes the initial state color into that
        // paint.
        applyFillColors(color);
        boundsF = new RectF();
        boundsRect = new Rect();
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;

        // A zero or negative width creates no stroke paint; shapeDirty makes the first draw build
        // the ring.
        if (strokeWidth > 0) {
            initStrokePaint();
            shapeDirty = true;
        }
    }

    private void initStrokePaint() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    private PorterDuffColorFilter createTintFilter(ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        // Resolves the tint for the current state, using 0 when the list has no match and no
        // default applies.
        int color = tint.getColorForState(getState(), 0);
        return new PorterDuffColorFilter(color, tintMode);
    }

    private void applyFillColors(ColorStateList c) {
        // Null becomes color 0, which is fully transparent, so later state lookups never see a
        // null list.
        if (c == null)
            c = ColorStateList.valueOf(0);
        this.fillColors = c;
        fillPaint.setColor(fillColors.getColorForState(getState(), fillColors
                .getDefaultColor()));
    }

    private void updateBounds(Rect bounds) {
        // setRadius passes null, so the current bounds are reused.
        if (bounds == null) {
            bounds = getBounds();
        }

        boundsF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        boundsRect.set(bounds);

        if (paddingEnabled) {
            float hInset = ShadowHelper.getShadowInset(elevation, radius, roundedCornerPadding);
            float vInset = ShadowHelper.getShadowOffset(elevation, radius, roundedCornerPadding);
            // Rounds both insets up to whole pixels. For example, with elevation 4, radius 10 and
            // rounded padding, hInset = 4 + 0.293*10 = 6.93, which becomes 7, and vInset = 6 +
            // 2.93 = 8.93, which becomes 9. A 100x100 rect at the origin then becomes (7, 9, 93,
            // 91).
            boundsRect.inset((int) Math.ceil(hInset), (int) Math.ceil(vInset));
            boundsF.set(boundsRect);
        }
    }

    private void rebuildShape() {
        // Clears the flag first, so later draws reuse this shape until a setter marks it dirty
        // again.
        shapeDirty = false;

        float[] outerRadii = new float[]{radius,radius,radius,radius,radius,radius,radius,radius};
        // The inner corners shrink by the stroke width. For example, radius 12 with stroke 2 gives
        // inner corners of 10 and a ring 2 pixels wide.
        float innerRadius = radius - strokeWidth;
        RectF insets = new RectF(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        float[] innerRadii = new float[]{innerRadius, innerRadius, innerRadius, innerRadius,innerRadius, innerRadius, innerRadius, innerRadius};
        roundRectShape = new RoundRectShape(outerRadii, insets, innerRadii);
        // Sizes the ring to the full bounds rather than the padded boundsF.
        Rect bounds = getBounds();
        roundRectShape.resize(bounds.width(), bounds.height());
    }

    public ColorStateList getFillColors() {
        return fillColors;
    }

    @Override
    public void draw(Canvas canvas) {
        final Paint paint = fillPaint;
        final Paint borderPaint = strokePaint;

        final boolean clearColorFilter;
        // The tint is used only when no color filter was set through setColorFilter, and it is
        // removed again at the end, so the paint never keeps it between draws.
        if (tintFilter != null && paint.getColorFilter() == null) {
            paint.setColorFilter(tintFilter);
            clearColorFilter = true;
        } else {
            clearColorFilter = false;
        }

        canvas.drawRoundRect(boundsF, radius, radius, paint);

        if (borderPaint != null) {
            if (gradientDirty && gradientColors != null) {
                gradientDirty = false;
                // Vertical gradient from y = 0 to the bounds height. With null positions,
                // LinearGradient spreads the colors evenly, and CLAMP extends the end colors.
                gradient = new LinearGradient(0,0,0,getBounds().height(), gradientColors, gradientPositions, Shader.TileMode.CLAMP);
            }

            if (shapeDirty) {
                rebuildShape();
            }

            if (gradient != null) {
                strokePaint.setShader(gradient);
                // Opaque black keeps the paint alpha at 255, so the shader colors are drawn
                // unchanged. Once built, the shader stays in use in later draws.
                strokePaint.setColor(Color.BLACK);
            } else {
                strokePaint.setColor(strokeColor);
            }

            if (roundRectShape != null) {
                roundRectShape.draw(canvas, strokePaint);
            }
        }

        if (clearColorFilter) {
            paint.setColorFilter(null);
        }
    }

    public void setFillColors(ColorStateList fillColors) {
        applyFillColors(fillColors);
        invalidateSelf();
    }

    void setRadius(float radius) {
        if (radius == this.radius) {
            return;
        }
        this.radius = radius;
        // Padding insets depend on the radius, so the rects are recomputed.
        updateBounds(null);
        invalidateSelf();
    }

    public void setStrokeColor(int strokeColor) {
        if (this.strokeColor != strokeColor) {
            // The color is kept even when there is no stroke paint yet, so initStrokePaint picks
            // it up later.
            this.strokeColor = strokeColor;
            shapeDirty = true;
            if (strokePaint != null) {
                strokePaint.setColor(strokeColor);
            }
            invalidateSelf();
        }
    }

    @Override
    public void getOutline(Outline outline) {
        // Uses boundsRect, so the outline follows the padded rect when padding applies.
        outline.setRoundRect(boundsRect, radius);
    }

    public void setGradientPositions(float[] gradientPositions) {
        // Unlike the other setters, this one does not invalidate; the new gradient appears on the
        // next draw.
        this.gradientPositions = gradientPositions;
        gradientDirty = true;
    }

    public void setGradientColors(int[] gradientColors) {
        this.gradientColors = gradientColors;
        gradientDirty = true;
    }

    @Override
    public boolean isStateful() {
        // Reports stateful when either the tint or the fill list varies by state, so onStateChange
        // gets called.
        return (tintList != null && tintList.isStateful())
                || (fillColors != null && fillColors.isStateful())
                || super.isStateful();
    }

    public void setStrokeWidth(int strokeWidth) {
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            shapeDirty = true;
            if (strokePaint != null) {
                strokePaint.setStrokeWidth(strokeWidth);
            } else if (strokeWidth > 0) {
                initStrokePaint();
            }
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
        // Resizes any existing ring in place; the gradient is flagged because it spans the bounds
        // height.
        if (roundRectShape != null) {
            roundRectShape.resize(bounds.width(), bounds.height());
        }
        gradientDirty = true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        final int newColor = fillColors.getColorForState(stateSet, fillColors.getDefaultColor());
        final boolean colorChanged = newColor != fillPaint.getColor();
        if (colorChanged) {
            fillPaint.setColor(newColor);
        }

        if (tintList != null && tintMode != null) {
            tintFilter = createTintFilter(tintList, tintMode);
            // Returns true whenever a tint is set, because the filter is rebuilt for each state
            // change even if its color is unchanged.
            return true;
        }

        return colorChanged;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter below affect only the fill paint; the border paint is
        // untouched.
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setTintList(ColorStateList tint) {
        // A null tint or mode produces a null filter, which turns tinting off.
        tintList = tint;
        tintFilter = createTintFilter(tintList, tintMode);
        invalidateSelf();
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        tintFilter = createTintFilter(tintList, tintMode);
        invalidateSelf();
    }
}
