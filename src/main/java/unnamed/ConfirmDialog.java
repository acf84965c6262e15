/*
 * An AlertDialog with a delete and a cancel button, where delete runs the Runnable held in
 * onConfirm at the moment of the tap, so the action may be set after construction.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.xiaomi.glgm.R;

/** Asks "delete?" and runs the action on confirm. */
public class ConfirmDialog extends AlertDialog {
    public Runnable onConfirm;

    public ConfirmDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.confirm_delete));
        setButton(BUTTON_POSITIVE, context.getString(R.string.delete), (d, w) -> {
            // With no action set, the delete tap runs nothing of this class.
            if (onConfirm != null) onConfirm.run();
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (d, w) -> dismiss());
    }

    public void setOnConfirm(Runnable action) {
        onConfirm = action;
    }
}
