/*
 * Wraps PopupWindow so that showing it lowers the host activity window's alpha to backgroundAlpha,
 * and dismissing it restores 1. An optional Listener is told after each. Builder gathers content,
 * size, focus, dim level, animation and listener, and build applies them to a new window. Dimming
 * happens only when the content view's context is an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/** A PopupWindow that dims the activity behind it while it shows. */
public class CommonPopWindow extends PopupWindow {
    public interface Listener {
        void onShown();

        void onDismiss();
    }

    public float backgroundAlpha = 1f;
    public Listener listener;

    CommonPopWindow(View content, int width, int height) {
        super(content, width, height);
        // A non-null background together with outside touch lets a touch outside dismiss the
        // window.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // Full opacity is restored before the listener hears of the dismissal.
        setOnDismissListener(() -> {
            dim(1f);
            if (listener != null) listener.onDismiss();
        });
    }

    void dim(float alpha) {
        Context context = getContentView().getContext();
        // A non-Activity context has no window to dim here, so nothing changes.
        if (!(context instanceof Activity)) return;
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims after the window is shown; the default alpha of 1 leaves the activity unchanged.
        dim(backgroundAlpha);
        if (listener != null) listener.onShown();
    }

    public static class Builder {
        final Context context;
        View content;
        /**
         * An animationStyle of -1 given to setAnimationStyle keeps the platform's default
         * animation.
         */
        int width, height, animationStyle = -1;
        boolean focusable;
        float alpha = 1f;
        Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View content) {
            this.content = content;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setBackgroundAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setAnimationStyle(int style) {
            this.animationStyle = style;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Only showAtLocation dims and calls onShown; the dismiss listener restores alpha however
         * the window was shown.
         */
        public CommonPopWindow build() {
            CommonPopWindow window = new CommonPopWindow(content, width, height);
            window.setFocusable(focusable);
            window.setAnimationStyle(animationStyle);
            window.backgroundAlpha = alpha;
            window.listener = listener;
            return window;
        }
    }
}
