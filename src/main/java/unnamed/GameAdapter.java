package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.base.view.InstallButton;
import com.xiaomi.glgm.gamedetail.ui.GameDetailActivity;

import java.util.List;

/** Rows of a game list on the profile pages: icon, name, category and the install button; a tap opens the game. */
public class GameAdapter extends BaseQuickAdapter<GameInfo, BaseViewHolder> {
    public final ComponentManager components;
    public final RefBase refBase;
    public final String posPrefix;

    public GameAdapter(ComponentManager components, List<GameInfo> data, RefBase refBase, String posPrefix) {
        super(R.layout.item_rank, data);
        this.components = components;
        this.refBase = refBase;
        this.posPrefix = posPrefix;
    }

    @Override
    protected void convert(BaseViewHolder helper, GameInfo item) {
        String pos = posPrefix + "item_game_" + helper.getAdapterPosition();
        helper.getView(R.id.rank_index).setVisibility(View.GONE);
        ((TextView) helper.getView(R.id.name)).setText(item.getDisplayName());
        ((TextView) helper.getView(R.id.rank_category)).setText(item.getCategoryName());
        ((TextView) helper.getView(R.id.rank_score)).setText(item.getScoreText());
        ImageLoader.load((ImageView) helper.getView(R.id.avatar), item.getUrlPrefix(), item.getIcon());
        AppStatusChecker checker = components.get(AppStatusChecker.class);
        if (checker != null) checker.bind((InstallButton) helper.getView(R.id.rank_install), item, refBase, pos, item);
        helper.itemView.setOnClickListener(v -> {
            EventTracker2.trackClick(refBase, pos, item);
            GameDetailActivity.start(v.getContext(), item.getGameId(), EventTracker2.createRef(refBase, pos, "games_details"));
        });
    }
}
