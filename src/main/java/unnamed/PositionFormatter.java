package unnamed;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/** The position part of an event's pos: "_" and the row's index among the list's data (headers not counted). */
public final class PositionFormatter {
    private PositionFormatter() {
    }

    public static String buildSuffix(String prefix, BaseQuickAdapter<?, ?> adapter, BaseViewHolder holder) {
        return (prefix == null ? "" : prefix) + "_" + (holder.getLayoutPosition() - adapter.getHeaderLayoutCount());
    }
}
