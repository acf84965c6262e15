/*
 * Wraps an activity's content in a SwipeFrame so that a rightward drag from the left edge slides
 * the content and can finish the activity. init must run before onPostCreate, which moves every
 * child of android.R.id.content into the frame and puts the frame in their place. While enabled()
 * holds, the frame takes over the gesture and shifts its children with the finger. On release it
 * either finishes the activity or animates the children back.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lets a screen be closed by a drag from its left edge: the screen's content is put into a frame
 * that follows the finger and finishes the activity when let go past a third of the width.
 */
public class SwipeBackHelper {
    public final Activity activity;
    public SwipeFrame frame;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        frame = new SwipeFrame(activity);
    }

    /** Moves the content the activity has set into the frame. */
    public void onPostCreate() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup content = decor.findViewById(android.R.id.content);
        // Returns when there is no content view or the frame is already attached, so a repeat call
        // does not wrap the content again.
        if (content == null || frame.getParent() != null) return;
        // Always takes index 0, since each removal shifts the rest down; the children keep their
        // order and their layout params.
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            frame.addView(child, child.getLayoutParams());
        }
        content.addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public <T extends View> T findViewById(int id) {
        return frame == null ? null : frame.findViewById(id);
    }

    boolean enabled() {
        // Activities without SwipeBackInterface can always be swiped; the others are asked on
        // every touch.
        return !(activity instanceof SwipeBackInterface) || ((SwipeBackInterface) activity).isSwipeBackEnabled();
    }

    class SwipeFrame extends FrameLayout {
        float downX;
        boolean dragging;

        SwipeFrame(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!enabled()) return false;
            // A drag starts only when the touch went down within this many pixels of the left side
            // and then moved further right than that. For example, at density 3 the edge is 60px,
            // so a touch down at x=40 followed by a move to x=110 (70px) starts it.
            float edge = 20 * getResources().getDisplayMetrics().density;
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                dragging = false;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downX < edge && ev.getX() - downX > edge) {
                dragging = true;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!dragging) return super.onTouchEvent(ev);
            // Clamped at zero so that pulling back past the start point never shifts the content
            // left.
            float dx = Math.max(0, ev.getX() - downX);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationX(dx);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    // For example, on a frame 1080px wide, letting go after 400px (more than
                    // 360px) finishes the activity, and letting go after 300px springs back.
                    if (dx > getWidth() / 3f) {
                        activity.finish();
                    } else {
                        for (int i = 0; i < getChildCount(); i++) getChildAt(i).animate().translationX(0).start();
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
