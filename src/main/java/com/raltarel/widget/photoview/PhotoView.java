/*
 * Zoomable image view: pinch, double tap and drag all edit one matrix, which is shifted so the
 * image covers the view and then applied as the view's animation matrix, while scale tracks its
 * factor between 1 and 3. At 1x, drags go unhandled and a mainly downward fling runs the exit
 * action if an anchor view is set, else the finish action.
 */
package com.raltarel.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image the user zooms (pinch, double tap: 1x to 3x) and pans. At 1x a downward fling leaves:
 * it runs the exit action when there is an anchor view to shrink back to, else the finish action.
 */
public class PhotoView extends AppCompatImageView {
    public Runnable onExitAction;
    public Runnable onFinishAction;
    public View anchorView;
    /**
     * Must match the zoom matrix's scale factor, since zoomTo scales the matrix by the ratio to
     * it.
     */
    public float scale = 1f;
    public final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomTo(scale * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggle: any zoom above 1x returns to 1x, otherwise it zooms to 2x around the
                // tap.
                zoomTo(scale > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1f) return false;
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Leaves only at 1x and when downward speed is at least the sideways speed: vx 100
                // and vy 300 leave; vy -300 (upward) does not.
                if (scale > 1f || vy < Math.abs(vx)) return false;
                Runnable leave = anchorView != null ? onExitAction : onFinishAction;
                if (leave != null) leave.run();
                return true;
            }
        });
    }

    public void zoomTo(float target, float focusX, float focusY) {
        float next = Math.max(1f, Math.min(3f, target));
        // Scaling by the ratio brings the total to next: scale 2 and target 5 clamp to 3 and scale
        // by 1.5.
        zoom.postScale(next / scale, next / scale, focusX, focusY);
        scale = next;
        // Back at 1x the matrix is cleared so no pan offset survives.
        if (scale == 1f) zoom.reset();
        apply();
    }

    private void apply() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        // Maps the view rectangle through the matrix to find where the zoomed image's edges now
        // sit.
        zoom.mapRect(bounds);
        // Keeps the zoomed image over the whole view.
        zoom.postTranslate(Math.min(0, -bounds.left) + Math.max(0, getWidth() - bounds.right),
                Math.min(0, -bounds.top) + Math.max(0, getHeight() - bounds.bottom));
        setAnimationMatrix(zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While zoomed the parent may not intercept, so drags pan the image instead of reaching
        // the parent; at 1x it may.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumed so the view keeps getting the rest of each gesture.
        return true;
    }

    public void setOnExitAction(Runnable action) {
        onExitAction = action;
    }

    public void setOnFinishAction(Runnable action) {
        onFinishAction = action;
    }

    public void setAnchorView(View view) {
        anchorView = view;
    }
}
