/*
 * Asks the system input method manager to hide or show the soft keyboard for an activity's window.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows and hides the keyboard. */
public final class InputMethodUtils {
    private InputMethodUtils() {
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When nothing has focus, the decor view's token is used, so hiding still targets this
        // activity's window.
        if (imm != null) imm.hideSoftInputFromWindow((focus != null ? focus : activity.getWindow().getDecorView()).getWindowToken(), 0);
    }

    public static void showSoftInput(Activity activity, View view) {
        // Focus comes first because the keyboard is shown for the focused view, and SHOW_IMPLICIT
        // makes this an implicit request rather than an explicit one from the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
