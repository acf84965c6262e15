// Stand-in for the vendor UI library's (miuix) AlertDialog, which no registry serves: the platform
// AlertDialog, built by a Builder with the members the app calls.
package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, positiveText, negativeText;
        private DialogInterface.OnClickListener positive, negative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positive = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negative = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setTitle(title);
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positive);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negative);
            return dialog;
        }
    }
}
