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

    public static boolean isAtTop(RecyclerView list) {
        return !canScrollUp(list);
    }

    /** Back to the first row: a jump to row n first when further down, then a smooth scroll. */
    public static void scrollToTop(RecyclerView list, int n) {
        if (list == null) return;
        RecyclerView.LayoutManager lm = list.getLayoutManager();
        if (lm instanceof androidx.recyclerview.widget.LinearLayoutManager
                && ((androidx.recyclerview.widget.LinearLayoutManager) lm).findFirstVisibleItemPosition() > n) {
            list.scrollToPosition(n);
        }
        list.smoothScrollToPosition(0);
    }

    /** Whether the list's last row (a loading footer when one is shown) is on screen. */
    public static boolean isLoadingFooterShown(RecyclerView list) {
        if (list == null || list.getAdapter() == null || !(list.getLayoutManager() instanceof androidx.recyclerview.widget.LinearLayoutManager)) return false;
        int last = ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
        return last != RecyclerView.NO_POSITION && last == list.getAdapter().getItemCount() - 1;
    }

    public static boolean canScrollUp(RecyclerView list) {
        return list != null && list.canScrollVertically(-1);
    }
}
