/*
 * Shows a debug dialog for picking a server from NetworkTypes and reports a new pick by its index.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.function.IntConsumer;

/** A one-choice list of NetworkTypes; picking another than the one checked tells the listener. */
public class NetworkSelectDialog implements CancellableTask {
    public final Activity activity;
    public int current;
    public IntConsumer listener;
    public AlertDialog dialog;

    public NetworkSelectDialog(Activity activity, int current) {
        this.activity = activity;
        this.current = current;
    }

    public void setOnNetworkSelectedListener(IntConsumer listener) {
        this.listener = listener;
    }

    public void show(int checked) {
        // Closes any earlier dialog so only one is open at a time.
        dispose();
        dialog = new AlertDialog.Builder(activity).setSingleChoiceItems(NetworkTypes.networkNames, checked, (d, which) -> {
            d.dismiss();
            // Picking the checked item only closes the dialog. For example, with Online checked,
            // picking Staging passes 1.
            if (which != checked && listener != null) listener.accept(which);
        }).show();
    }

    @Override
    public void dispose() {
        if (dialog != null) dialog.dismiss();
    }
}
