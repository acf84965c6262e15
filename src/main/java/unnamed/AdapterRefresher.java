package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** What a list does when the network comes back: load again when empty, else rebind its rows. */
public final class AdapterRefresher {
    private AdapterRefresher() {
    }

    /** Rebinding rows must not flash them, so change animations are off. */
    public static void attach(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    public static void refresh(RecyclerView.Adapter<?> adapter, Runnable reload) {
        if (adapter == null || adapter.getItemCount() == 0) reload.run();
        else adapter.notifyDataSetChanged();
    }

    public static void runIf(boolean condition, Function0<Unit> task) {
        if (condition) task.invoke();
    }
}
