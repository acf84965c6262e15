package unnamed;

import com.xiaomi.glgm.R;

/** The footer of a game list: its end part is the "more games" footer. */
public class GameLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_game;
    }
}
