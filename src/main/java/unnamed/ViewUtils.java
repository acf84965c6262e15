package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/** View helpers of the older screens; every one takes null views and does nothing with them. */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void hide(View... views) {
        setVisible(false, views);
    }

    public static void show(View... views) {
        setVisible(true, views);
    }

    public static void setVisible(boolean visible, View... views) {
        for (View v : views) {
            if (v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View v : views) {
            if (v != null) v.setOnClickListener(listener);
        }
    }

    /** Taps within half a second of the last one handled are dropped. */
    public static void setOnThrottledClickListener(View.OnClickListener listener, View... views) {
        long[] last = {-1000};
        setOnClickListener(v -> {
            long now = SystemClock.elapsedRealtime();
            if (now - last[0] >= 500) {
                last[0] = now;
                listener.onClick(v);
            }
        }, views);
    }

    /** Runs the task when the keyboard's action key (done, send, search...) is pressed. */
    public static void setOnEditAction(EditText editText, Runnable task) {
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_NULL) return false;
            task.run();
            return true;
        });
    }

    public static void setText(View view, CharSequence text) {
        if (view instanceof TextView) ((TextView) view).setText(text);
    }

    /** The text, or the fallback when the text is empty. */
    public static void setText(View view, CharSequence text, CharSequence fallback) {
        setText(view, TextUtils.isEmpty(text) ? fallback : text);
    }

    /** A colour written as "RRGGBB", "#RRGGBB" or "#AARRGGBB"; text that is no colour is ignored. */
    public static void setTextColor(TextView view, String color) {
        if (view == null || TextUtils.isEmpty(color)) return;
        try {
            view.setTextColor(Color.parseColor(color.startsWith("#") ? color : "#" + color));
        } catch (IllegalArgumentException ignored) {
            // not a colour
        }
    }

    public static void setTextColorRes(TextView view, Context context, int colorRes) {
        if (view != null) view.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public static void setImage(ImageView view, int drawableRes) {
        if (view != null) view.setImageResource(drawableRes);
    }

    /** Text with an icon on its left. */
    public static void setFormattedText(Context context, TextView view, int iconRes, CharSequence text) {
        if (view == null) return;
        view.setText(text);
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, iconRes), null, null, null);
        view.setCompoundDrawablePadding((int) (4 * context.getResources().getDisplayMetrics().density));
    }

    /** The colour the text names ("RRGGBB" or "#RRGGBB"), else the colour resource. */
    public static int parseColor(Context context, String color, int fallbackRes) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color.startsWith("#") ? color : "#" + color);
            } catch (IllegalArgumentException ignored) {
                // fall back
            }
        }
        return ContextCompat.getColor(context, fallbackRes);
    }

    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        if (view != null) view.getLocationOnScreen(location);
        return location;
    }

    public static int getChildIndex(View view) {
        return view != null && view.getParent() instanceof ViewGroup ? ((ViewGroup) view.getParent()).indexOfChild(view) : 0;
    }

    /** Runs the task now when the view has been laid out, else once its next layout is done. */
    public static void runAfterLayout(View view, Runnable task) {
        if (view == null) return;
        if (view.isLaidOut() && view.getWidth() > 0) {
            task.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() <= 0) return;
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                task.run();
            }
        });
    }
}
