/*
 * Binds each forum of a feed card into a small icon-and-name cell. It reports the cell's exposure
 * when it is bound and its click when it is tapped, both under the same position tag, then opens
 * the game page on tab index 2.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.gamedetail.ui.GameDetailActivity;
import com.xiaomi.glgm.home.model.Recommend;

import java.util.List;

/** A feed card's game forums side by side: icon and name; a tap opens the game page on its forum tab (index 2). */
public class ForumAlbumAdapter extends BaseQuickAdapter<Recommend, BaseViewHolder> {
    public final RefBase refBase;
    public final String posPrefix;

    public ForumAlbumAdapter(List<Recommend> forums, BaseQuickAdapter<?, ?> parent, RecyclerView album, RefBase refBase, String posPrefix) {
        super(R.layout.item_favorite_bar, forums);
        this.refBase = refBase;
        this.posPrefix = posPrefix;
    }

    @Override
    protected void convert(BaseViewHolder helper, Recommend item) {
        // The tag joins posPrefix and the row's place, e.g. prefix "a_" at row 2 gives
        // "item_forum_album_a_2"; it is fixed when the row is bound.
        String pos = "item_forum_album_" + posPrefix + helper.getAdapterPosition();
        ((TextView) helper.getView(R.id.name)).setText(item.getDisplayName());
        ImageLoader.load((ImageView) helper.getView(R.id.avatar), item.getUrlPrefix(), item.getIcon());
        RefEventTracker.trackExposure(refBase, pos, item);
        helper.itemView.setOnClickListener(v -> {
            RefEventTracker.trackClick(refBase, pos, item);
            // The ref built for the detail page carries the same tag, so the click and the page it
            // opens share it.
            GameDetailActivity.startWithTab(v.getContext(), item.getGameId(), 2, RefEventTracker.createRef(refBase, pos, "games_details"));
        });
    }
}
