/*
 * Paints a filled shape with a centred text label. The text colour, background colour and size are
 * fixed in init, and the shape field picks circle, rectangle, oval, rounded rectangle or top-left
 * square. Both paints are set up once in the constructors and reused on every onDraw.
 */
package com.raltarel.widget.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenririx.Logger;

public class BadgeView extends View {

    public String badgeCount = "";

    public Paint backgroundPaint;
    public Paint textPaint;
    public int textColor = Color.WHITE;
    public int backgroundColor = Color.RED;
    public int textSize;
    /**
     * Chooses one of the five shapes; any value outside 1 to 5 draws nothing at all.
     */
    public int shape = 1;

    public BadgeView(Context context) {
        super(context);
        init(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public final void init(Context context) {
        textSize = dpToPx(context, 12);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Uses the density of the view's own context and rounds to the nearest pixel. For example, 12
     * dp at density 2.75 gives 33.5, which truncates to 33.
     */
    public final int dpToPx(Context context, float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public String getBadgeCount() {
        return badgeCount;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Adding fontHeight / 2 - descent to the centre y sets the baseline so the text's
        // ascent-to-descent box is centred vertically.
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        switch (shape) {
            case 1:
                // The radius is half the width, with integer division, so the circle fits a square
                // view. In a wider than tall view it is clipped at the top and bottom.
                canvas.drawCircle(getMeasuredWidth() / 2F, getMeasuredHeight() / 2F, getMeasuredWidth() / 2, backgroundPaint);
                canvas.drawText(badgeCount, getMeasuredWidth() / 2F, getMeasuredHeight() / 2F + (fontHeight / 2 - fontMetrics.descent), textPaint);
                break;
            case 2:
                canvas.drawRect(rectF, backgroundPaint);
                canvas.drawText(badgeCount, getMeasuredWidth() / 2F, getMeasuredHeight() / 2F + (fontHeight / 2 - fontMetrics.descent), textPaint);
                break;
            case 3:
                canvas.drawOval(rectF, backgroundPaint);
                canvas.drawText(badgeCount, getMeasuredWidth() / 2F, getMeasuredHeight() / 2F + (fontHeight / 2 - fontMetrics.descent), textPaint);
                break;
            case 4:
                canvas.drawRoundRect(rectF, dpToPx(getContext(), 5), dpToPx(getContext(), 5), backgroundPaint);
                canvas.drawText(badgeCount, getMeasuredWidth() / 2F, getMeasuredHeight() / 2F + (fontHeight / 2 - fontMetrics.descent), textPaint);
                break;
            case 5:
                // Uses the shorter side so the square and its text sit in the top-left corner
                // rather than the centre of a non-square view.
                float min = Math.min(getMeasuredHeight(), getMeasuredWidth());
                canvas.drawRect(new RectF(0, 0, min, min), backgroundPaint);
                canvas.drawText(badgeCount, min / 2, min / 2 + (fontHeight / 2 - fontMetrics.descent), textPaint);
                break;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Logs every visibility change under the class name before returning.
        Logger.debug(BadgeView.class.getSimpleName(), "setVisibility: visibility=" + visibility);
    }
}
