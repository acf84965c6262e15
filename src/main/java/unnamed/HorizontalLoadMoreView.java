package unnamed;

import com.xiaomi.glgm.R;

/** The footer of a horizontal list: the same parts, stacked for a narrow column. */
public class HorizontalLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_horizontal;
    }
}
