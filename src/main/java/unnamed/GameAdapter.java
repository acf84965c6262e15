package unnamed;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;

import java.util.List;

/** Rows of a game list on the profile pages: a ranking's rows without the place; a tap opens the game. */
public class GameAdapter extends RankAdapter {
    public GameAdapter(ComponentManager components, List<GameInfo> data, RefBase refBase, String posPrefix) {
        super(components, data, refBase, posPrefix);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameInfo item) {
        helper.getView(R.id.rank_index).setVisibility(View.GONE);
        bindGame(helper, item, screenFrom + "item_game_" + helper.getAdapterPosition());
    }
}
