package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.xiaomi.glgm.R;

/** Tells that this version may no longer be used; its only button runs the update and closes. */
public class ForceUpdateDialog extends AlertDialog {
    public ForceUpdateDialog(Activity activity, Runnable update) {
        super(activity);
        setCancelable(false);
        setMessage(activity.getString(R.string.force_update_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.force_update_now), (d, which) -> update.run());
    }
}
