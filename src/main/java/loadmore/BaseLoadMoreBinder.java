package loadmore;

import com.fenririx.adapter.BaseQuickViewHolder;

/**
 * The load-more footer of a com.fenririx.adapter list: one layout holding a loading view, a
 * failed view and an end view, of which the one for the current status shows.
 */
public abstract class BaseLoadMoreBinder {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int status = STATUS_DEFAULT;
    private BaseQuickViewHolder holder;

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void convert(BaseQuickViewHolder holder) {
        this.holder = holder;
        updateViews();
    }

    /** Shows the view of the current status on the footer last bound. */
    protected void updateViews() {
        if (holder == null) return;
        holder.setVisible(getLoadingViewId(), status == STATUS_LOADING);
        holder.setVisible(getLoadFailViewId(), status == STATUS_FAIL);
        holder.setVisible(getLoadEndViewId(), status == STATUS_END);
    }
}
