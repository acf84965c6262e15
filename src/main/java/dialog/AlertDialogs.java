/*
 * Wraps the platform AlertDialog in a small builder of its own. Each Builder setter forwards to an
 * AlertDialog.Builder and returns itself for chaining, and create() builds the dialog once and
 * hands it to AlertDialogs, whose show() displays it.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The billing screens' confirm dialog. */
public class AlertDialogs {
    private final AlertDialog dialog;

    private AlertDialogs(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /**
         * Each call builds a new platform dialog from the builder's settings so far, so one
         * Builder can produce several independent AlertDialogs.
         */
        public AlertDialogs create() {
            return new AlertDialogs(builder.create());
        }
    }
}
