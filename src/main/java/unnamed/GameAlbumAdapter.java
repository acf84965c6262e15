/*
 * Binds each game of a horizontal feed album into an icon-and-name cell spaced by itemSpacing.
 * Binding reports an exposure; a tap reports the click, records the game in ClickHistory and opens
 * its detail page, all under one position tag.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.gamedetail.ui.GameDetailActivity;
import com.xiaomi.glgm.home.model.Recommend;

import java.util.List;

/** A feed card's games side by side (a horizontal album): icon and name; a tap opens the game. */
public class GameAlbumAdapter extends BaseQuickAdapter<Recommend, BaseViewHolder> {
    public final ComponentManager provider;
    public final RefBase refBase;
    public final String posPrefix;
    public int itemSpacing;

    public GameAlbumAdapter(ComponentManager provider, List<Recommend> games, RefBase refBase, String posPrefix) {
        super(R.layout.item_favorite_bar, games);
        this.provider = provider;
        this.refBase = refBase;
        this.posPrefix = posPrefix;
    }

    /** The gap after each game (px). */
    public void setItemSpacing(int px) {
        // Only rows bound after this call pick up the new gap, since convert reads it at bind
        // time.
        itemSpacing = px;
    }

    @Override
    protected void convert(BaseViewHolder helper, Recommend item) {
        // E.g. posPrefix "3_" at row 0 gives "item_album_horizontal_inner_3_0".
        String pos = "item_album_horizontal_inner_" + posPrefix + helper.getAdapterPosition();
        // The cast requires the cell's parent to give it margin layout params; the end margin
        // spaces it from the next game.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
        lp.setMarginEnd(itemSpacing);
        ((TextView) helper.getView(R.id.name)).setText(item.getDisplayName());
        ImageLoader.load((ImageView) helper.getView(R.id.avatar), item.getUrlPrefix(), item.getIcon());
        RefEventTracker.trackExposure(refBase, pos, item);
        helper.itemView.setOnClickListener(v -> {
            RefEventTracker.trackClick(refBase, pos, item);
            ClickHistory.record(item);
            GameDetailActivity.start(v.getContext(), item.getGameId(), RefEventTracker.createRef(refBase, pos, "games_details"));
        });
    }
}
