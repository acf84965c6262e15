package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** Small helpers for the older screens' lists. */
public final class RecyclerViewUtils {
    private RecyclerViewUtils() {
    }

    /** Room under the list's last row (dp), so the bottom bar does not hide it. */
    public static void setBottomPadding(RecyclerView list, int dp) {
        if (list == null) return;
        list.setClipToPadding(false);
        list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(),
                (int) (dp * list.getResources().getDisplayMetrics().density));
    }

    public static boolean canScrollUp(RecyclerView list) {
        return list != null && list.canScrollVertically(-1);
    }
}
