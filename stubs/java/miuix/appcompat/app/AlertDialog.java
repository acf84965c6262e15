// Stand-in for the vendor UI library's (miuix) AlertDialog, which no registry serves: the platform
// AlertDialog, built by a Builder with the members the app calls.
package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The Builder records a title, message, icon, view, cancelable flag, dismiss listener and up to
 * two buttons, and create() copies them onto a platform AlertDialog, adding a button only when its
 * text was given. The resource-id overloads turn ids into text with context.getText, and show()
 * builds the dialog, then shows it.
 */
public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, message, positiveText, negativeText;
        private DialogInterface.OnClickListener positive, negative;
        private DialogInterface.OnDismissListener onDismiss;
        private Drawable icon;
        private View view;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            return setTitle(context.getText(title));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(context.getText(message));
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            onDismiss = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positive = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(text), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negative = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(text), listener);
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setTitle(title);
            if (message != null) dialog.setMessage(message);
            if (icon != null) dialog.setIcon(icon);
            if (view != null) dialog.setView(view);
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(onDismiss);
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positive);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negative);
            // Built now: callers take a button with getButton right after create(), before show().
            dialog.create();
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
