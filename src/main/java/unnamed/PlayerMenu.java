package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

/** The menu of an inline player's menu button. */
public class PlayerMenu {
    public final Context context;

    public PlayerMenu(Context context) {
        this.context = context;
    }

    public void show(View anchor) {
        new PopupMenu(anchor.getContext(), anchor).show();
    }
}
