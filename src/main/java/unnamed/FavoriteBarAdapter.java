/*
 * Binds each followed game to a bar item that shows its display name and icon. A tap logs a click,
 * then opens the game's detail page with a ref built from the adapter's ref and a position tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.gamedetail.ui.GameDetailActivity;

import java.util.List;

/** The followed games above the following tab's posts: icon and name; a tap opens the game. */
public class FavoriteBarAdapter extends BaseQuickAdapter<GameInfo, BaseViewHolder> {
    public final RefBase refBase;
    public final String posPrefix;

    public FavoriteBarAdapter(List<GameInfo> data, RefBase refBase, String posPrefix) {
        super(R.layout.item_favorite_bar, data);
        this.refBase = refBase;
        this.posPrefix = posPrefix;
    }

    @Override
    protected void convert(BaseViewHolder helper, GameInfo item) {
        // The tag is fixed when the row is bound. For example, prefix "follow_" at adapter
        // position 2 gives "follow_favorite_bar_2", and the click handler keeps that value until
        // the row is bound again.
        String pos = posPrefix + "favorite_bar_" + helper.getAdapterPosition();
        ((TextView) helper.getView(R.id.name)).setText(item.getDisplayName());
        ImageLoader.load((ImageView) helper.getView(R.id.avatar), item.getUrlPrefix(), item.getIcon());
        helper.itemView.setOnClickListener(v -> {
            RefEventTracker.trackClick(refBase, pos, item);
            // The click event and the new ref carry the same position tag, with games_details as
            // the page opened.
            GameDetailActivity.start(v.getContext(), item.getGameId(), RefEventTracker.createRef(refBase, pos, "games_details"));
        });
    }
}
