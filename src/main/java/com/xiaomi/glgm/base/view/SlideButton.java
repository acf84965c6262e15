package com.xiaomi.glgm.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a circle at its left (off) or right (on) end; a tap
 * flips it and tells the listener. The colours: the track when off, while switching and when on,
 * and the circle.
 */
public class SlideButton extends View {
    public interface OnCheckedListener {
        void onCheckedChanged(boolean isChecked);
    }

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF track = new RectF();
    public int offColor = 0xFFE5E5E5, middleColor = 0xFFB0DCC4, onColor = 0xFF1AAE5E, circleColor = 0xFFFFFFFF;
    public boolean checked;
    public OnCheckedListener listener;

    public SlideButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(v -> {
            setChecked(!checked);
            if (listener != null) listener.onCheckedChanged(checked);
        });
    }

    /** Track colours off, switching and on, then the circle's (the last two name the same colour). */
    public void setSmallCircleModel(int off, int middle, int on, int circle, int circleEdge) {
        offColor = off;
        middleColor = middle;
        onColor = on;
        circleColor = circle;
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (44 * d), widthMeasureSpec), resolveSize((int) (24 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        track.set(0, 0, w, h);
        paint.setColor(checked ? onColor : offColor);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(circleColor);
        canvas.drawCircle(checked ? w - r : r, r, r * 0.8f, paint);
    }
}
