package unnamed;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.glgm.R;

/**
 * The older screens' list footer: loading, "failed, tap to retry" and "no more"; a tap on the
 * failed or the end part runs the listener set for it.
 */
public class LoadMoreView extends com.chad.library.adapter.base.loadmore.LoadMoreView {
    public View.OnClickListener onFail;
    public View.OnClickListener onEnd;

    public void setOnLoadFailClickListener(View.OnClickListener listener) {
        onFail = listener;
    }

    public void setOnLoadEndClickListener(View.OnClickListener listener) {
        onEnd = listener;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        View fail = holder.getView(getLoadFailViewId());
        if (fail != null && onFail != null) fail.setOnClickListener(onFail);
        View end = holder.getView(getLoadEndViewId());
        if (end != null && onEnd != null) end.setOnClickListener(onEnd);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
