package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.base.view.InstallButton;
import com.xiaomi.glgm.gamedetail.ui.GameDetailActivity;

import java.util.List;

/**
 * A ranking's rows: place, icon, name, category, score and the install button. A tap opens the
 * game's detail; screenFrom ("local_", "global_") prefixes the position reported for the row.
 */
public class RankAdapter extends BaseQuickAdapter<GameInfo, BaseViewHolder> {
    public final ComponentManager components;
    public final RefBase refBase;
    public final String screenFrom;

    public RankAdapter(ComponentManager components, List<GameInfo> data, RefBase refBase, String screenFrom) {
        super(R.layout.item_rank, data);
        this.components = components;
        this.refBase = refBase;
        this.screenFrom = screenFrom;
    }

    @Override
    protected void convert(BaseViewHolder helper, GameInfo item) {
        ((TextView) helper.getView(R.id.rank_index)).setText(String.valueOf(item.getRankIndex() + 1));
        bindGame(helper, item, screenFrom + item.getRankIndex());
    }

    /** The row's game: name, category, score, icon, install button, and a tap that opens its detail. */
    protected void bindGame(BaseViewHolder helper, GameInfo item, String pos) {
        ((TextView) helper.getView(R.id.name)).setText(item.getDisplayName());
        ((TextView) helper.getView(R.id.rank_category)).setText(item.getCategoryName());
        ((TextView) helper.getView(R.id.rank_score)).setText(item.getScoreText());
        ImageLoader.load((ImageView) helper.getView(R.id.avatar), item.getUrlPrefix(), item.getIcon());
        AppStatusChecker checker = components.get(AppStatusChecker.class);
        if (checker != null) checker.bind((InstallButton) helper.getView(R.id.rank_install), item, refBase, pos, item);
        helper.itemView.setOnClickListener(v -> {
            RefEventTracker.trackClick(refBase, pos, item);
            GameDetailActivity.start(v.getContext(), item.getGameId(), RefEventTracker.createRef(refBase, pos, "games_details"));
        });
    }
}
