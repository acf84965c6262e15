/*
 * Adapts a private copy of the item list to a RecyclerView, laid out as the rows and then at most
 * one load-more footer. While the list is empty and an empty view is set, one empty row replaces
 * everything. Binding a row near the end makes autoLoadMore set the footer to loading and post
 * onLoadMoreRequested. The caller answers with loadMoreComplete, loadMoreFail or loadMoreEnd,
 * which clear mLoading and set mNextLoadEnable and mLoadEndGone. getLoadMoreViewCount is the one
 * rule that counts, positions and status changes consult: a footer needs a binder, a listener,
 * loading enabled and a non-empty list.
 */
package com.fenririx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import loadmore.BaseLoadMoreBinder;

/**
 * RecyclerView adapter over a list of items, with item and child click listeners, an empty view
 * shown while the list is empty, and a load-more footer that asks for the next page when the list
 * is scrolled to within preLoadNumber rows of its end.
 */
public abstract class BaseQuickAdapter<T, VH extends BaseQuickViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * View types for the footer and the empty row; they must differ from every type
     * getDefItemViewType returns.
     */
    public static final int LOADING_VIEW = 0x222;
    public static final int EMPTY_VIEW = 0x555;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    /**
     * Always the adapter's own ArrayList copy, so later changes to a list the caller passed in do
     * not reach it.
     */
    protected List<T> mData;

    private RecyclerView mRecyclerView;
    private FrameLayout mEmptyLayout;
    private BaseLoadMoreBinder mLoadMoreView;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    /**
     * mLoadMoreEnable is the on/off switch, mNextLoadEnable says whether another page may follow,
     * mLoadEndGone hides the footer after the end, and mLoading blocks a second request while one
     * is pending.
     */
    private boolean mLoadMoreEnable;
    private boolean mNextLoadEnable = true;
    private boolean mLoadEndGone;
    private boolean mLoading;
    /**
     * Counts from the end with the footer included, so 1 triggers only when the footer itself is
     * bound.
     */
    private int mPreLoadNumber = 1;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(Context context, List<T> data) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
    }

    protected abstract void convert(VH helper, T item);

    /** Rebinds for a payload update; by default the whole row. */
    protected void convert(VH helper, T item, List<Object> payloads) {
        convert(helper, item);
    }

    protected abstract int getDefItemViewType(int position);

    protected abstract int getLayoutId(int viewType);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // Out-of-range positions, such as the footer's, give null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Replaces the list with a copy of data and starts paging over. */
    public void setNewData(List<T> data) {
        // Resets paging so a list that had ended can load again. mLoadEndGone is left as it was,
        // but it hides the footer only while mNextLoadEnable is false.
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
        mNextLoadEnable = true;
        mLoading = false;
        if (mLoadMoreView != null) mLoadMoreView.setStatus(BaseLoadMoreBinder.STATUS_DEFAULT);
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        // Going from empty to filled swaps the empty row for rows and a footer, so the whole list
        // refreshes; otherwise only the new range is announced. Example: 5 rows plus 3 gives
        // notifyItemRangeInserted(5, 3).
        boolean wasEmpty = mData.isEmpty();
        mData.addAll(data);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(getHeaderLayoutCount() + mData.size() - data.size(), data.size());
        }
    }

    public void remove(T item) {
        int index = mData.indexOf(item);
        if (index < 0) return;
        mData.remove(index);
        // Removing the last row brings the empty view back and drops the footer, which needs a
        // full refresh.
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(getHeaderLayoutCount() + index);
        }
    }

    /** No header views are added to these lists. */
    public int getHeaderLayoutCount() {
        return 0;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A list set by bindToRecyclerView is kept; an attach fills the field only when it is
        // still empty.
        if (mRecyclerView == null) mRecyclerView = recyclerView;
    }

    public View getEmptyView() {
        return mEmptyLayout;
    }

    public void setEmptyView(View emptyView) {
        // The wrapper FrameLayout is made once and reused, and each call swaps only its child. The
        // new view is first detached from any old parent, since a view can have only one.
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void setLoadMoreView(BaseLoadMoreBinder loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mLoadMoreEnable = true;
        mNextLoadEnable = true;
        mLoading = false;
        // Used only when no RecyclerView is known yet; it lets the request be posted outside the
        // bind pass.
        if (mRecyclerView == null) mRecyclerView = recyclerView;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        // Refreshes only when the footer actually appears or disappears.
        int oldCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        if (getLoadMoreViewCount() != oldCount) notifyDataSetChanged();
    }

    /** Turns load-more off, then back on once laid out if the rows overflow the list. */
    public void disableLoadMoreIfNotFullPage() {
        setEnableLoadMore(false);
        RecyclerView recyclerView = mRecyclerView;
        if (recyclerView == null) return;
        recyclerView.post(() -> {
            // Runs after layout. If the rows fit without scrolling in either direction, load-more
            // stays off.
            if (recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1)) {
                setEnableLoadMore(true);
            }
        });
    }

    /** The next page is asked for once a row this close to the end is bound. */
    public void setPreLoadNumber(int preLoadNumber) {
        mPreLoadNumber = preLoadNumber;
    }

    public void loadMoreComplete() {
        // Clears the pending flag and allows the next page.
        setLoadMoreStatus(BaseLoadMoreBinder.STATUS_DEFAULT, true);
    }

    public void loadMoreFail() {
        // Keeps mNextLoadEnable as it was. A tap on the failed footer returns it to the default
        // status, so its next bind asks again.
        setLoadMoreStatus(BaseLoadMoreBinder.STATUS_FAIL, mNextLoadEnable);
    }

    /** No more pages: the footer shows its end view, or goes away when gone is true. */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) return;
        mLoadEndGone = gone;
        // Taken before the status change, because with gone true getLoadMoreViewCount drops to 0
        // afterwards and the footer must be removed at its old position. Example: with 10 rows the
        // footer at 10 is removed by notifyItemRemoved(10).
        int footer = getFooterPosition();
        setLoadMoreStatus(BaseLoadMoreBinder.STATUS_END, false);
        if (gone) notifyItemRemoved(footer);
    }

    private void setLoadMoreStatus(int status, boolean nextLoadEnable) {
        // Does nothing while no footer is shown, so calls before setup or on an empty list are
        // ignored.
        if (getLoadMoreViewCount() == 0) return;
        mLoading = false;
        mNextLoadEnable = nextLoadEnable;
        mLoadMoreView.setStatus(status);
        // Checked again after the flags change, so no change is sent for a footer that
        // loadMoreEnd(true) is removing.
        if (getLoadMoreViewCount() == 1) notifyItemChanged(getFooterPosition());
    }

    private int getFooterPosition() {
        return getHeaderLayoutCount() + mData.size();
    }

    private int getLoadMoreViewCount() {
        if (mLoadMoreView == null || mRequestLoadMoreListener == null || !mLoadMoreEnable) return 0;
        // After loadMoreEnd(true) the footer stays hidden until setNewData or
        // setOnLoadMoreListener allows loading again.
        if (!mNextLoadEnable && mLoadEndGone) return 0;
        // An empty list has no footer, so no page is requested until rows exist.
        return mData.isEmpty() ? 0 : 1;
    }

    private boolean isEmptyViewShown() {
        return mEmptyLayout != null && mData.isEmpty();
    }

    private void autoLoadMore(int position) {
        // Example: 10 rows plus the footer give 11 items. With mPreLoadNumber 1 only position 10,
        // the footer, triggers; with 3, positions 8 to 10 do.
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - mPreLoadNumber) return;
        // Only the default status starts a load, so loading, failed and ended footers do not
        // trigger again.
        if (mLoadMoreView.getStatus() != BaseLoadMoreBinder.STATUS_DEFAULT) return;
        mLoadMoreView.setStatus(BaseLoadMoreBinder.STATUS_LOADING);
        // mLoading blocks a second request until a loadMore call clears it.
        if (!mLoading) {
            mLoading = true;
            RequestLoadMoreListener listener = mRequestLoadMoreListener;
            // Not from inside the bind pass, which must not change the list.
            if (mRecyclerView != null) {
                mRecyclerView.post(listener::onLoadMoreRequested);
            } else {
                listener.onLoadMoreRequested();
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty view with no rows gives exactly 1, even when load-more is set up.
        return isEmptyViewShown() ? 1 : getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyViewShown()) return EMPTY_VIEW;
        int index = position - getHeaderLayoutCount();
        // Any index at or past the last row is the footer.
        return index < mData.size() ? getDefItemViewType(index) : LOADING_VIEW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == EMPTY_VIEW) {
            // The one empty layout is reused, so it is detached from an earlier parent before
            // being returned again.
            if (mEmptyLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) mEmptyLayout.getParent()).removeView(mEmptyLayout);
            }
            view = mEmptyLayout;
        } else if (viewType == LOADING_VIEW) {
            // The footer uses the binder's layout, and its click listener acts only in the fail
            // state.
            view = mLayoutInflater.inflate(mLoadMoreView.getLayoutId(), parent, false);
            view.setOnClickListener(v -> {
                // A tap on the failed footer asks for the page again.
                if (mLoadMoreView.getStatus() == BaseLoadMoreBinder.STATUS_FAIL) {
                    mLoadMoreView.setStatus(BaseLoadMoreBinder.STATUS_DEFAULT);
                    notifyItemChanged(getFooterPosition());
                }
            });
        } else {
            view = mLayoutInflater.inflate(getLayoutId(viewType), parent, false);
        }
        // Holders are always created as BaseQuickViewHolder and cast to VH.
        VH holder = (VH) new BaseQuickViewHolder(view);
        holder.setAdapter(this);
        // Click listeners go only on data rows, and only those set before the row is created;
        // later setOnItemClickListener calls reach only holders created afterwards.
        if (viewType != EMPTY_VIEW && viewType != LOADING_VIEW) bindClicks(holder);
        return holder;
    }

    private void bindClicks(VH holder) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time, so it stays right after inserts and
                // removals; a row on its way out gives NO_POSITION and is ignored.
                int position = holder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(this, v, position - getHeaderLayoutCount());
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                return position != RecyclerView.NO_POSITION
                        && mOnItemLongClickListener.onItemLongClick(this, v, position - getHeaderLayoutCount());
            });
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Runs for every bound row, the footer included, before the row is bound.
        autoLoadMore(position);
        int viewType = holder.getItemViewType();
        if (viewType == LOADING_VIEW) {
            mLoadMoreView.convert(holder);
        } else if (viewType != EMPTY_VIEW) {
            convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        int viewType = holder.getItemViewType();
        // Payloads go only to data rows. The footer, the empty row and an empty payload list get
        // the full bind, which also runs autoLoadMore.
        if (payloads.isEmpty() || viewType == LOADING_VIEW || viewType == EMPTY_VIEW) {
            onBindViewHolder(holder, position);
        } else {
            autoLoadMore(position);
            convert(holder, getItem(position - getHeaderLayoutCount()), payloads);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }
}
