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

    /** Gaps of a horizontal list: start before the first row, end after the last, middle between rows; top above all. */
    public static void setSpacing(RecyclerView list, int start, int end, int middle, int top) {
        setItemDecoration(list, new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(android.graphics.Rect outRect, android.view.View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int last = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount() - 1;
                outRect.set(position == 0 ? start : middle / 2, top, position == last ? end : middle / 2, 0);
            }
        });
    }

    /** The list's only decoration becomes this one (a row bound again does not add another). */
    public static void setItemDecoration(RecyclerView list, RecyclerView.ItemDecoration decoration) {
        while (list.getItemDecorationCount() > 0) list.removeItemDecorationAt(0);
        list.addItemDecoration(decoration);
    }

    /** A recycled card's inner list starts over: its old rows go. */
    public static void reset(RecyclerView list) {
        list.setAdapter(null);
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
