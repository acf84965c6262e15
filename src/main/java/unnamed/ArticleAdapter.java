/*
 * Binds each row by its type: image rows load their URL into the row view, and text rows show
 * their text. Both get contentPadding at the sides unless fullWidthImages removes it from images.
 * setContentPadding and setGameInfo need to come before rows bind, because padding is applied only
 * in convert and each exposure event copies game at that moment. The VideoStreamCallback members
 * answer empty collections or false, or do nothing.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.glgm.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of an article: text with the page's side padding, images (full width when asked). With
 * trackExposure each row reports its first showing once, with the article's game. Its rows hold no
 * inline players (the article's video is its header), so the list's ScrollListener finds none.
 */
public class ArticleAdapter extends BaseMultiItemQuickAdapter<BannerInfo, BaseViewHolder> implements VideoStreamCallback {
    public final boolean trackExposure;
    public final String page;
    public final boolean fullWidthImages;
    public final TrackParams game = TrackParams.create();
    /**
     * Items already reported; membership follows BannerInfo's equals and hashCode, so a rebound
     * item is not reported again.
     */
    public final Set<BannerInfo> exposed = new HashSet<>();
    public int contentPadding;

    public ArticleAdapter(List<BannerInfo> data, ArticleListener listener, boolean trackExposure, String page, boolean fullWidthImages) {
        super(data);
        addItemType(BannerInfo.TEXT, R.layout.item_article_text);
        addItemType(BannerInfo.IMAGE, R.layout.item_article_image);
        this.trackExposure = trackExposure;
        this.page = page;
        this.fullWidthImages = fullWidthImages;
    }

    public void setContentPadding(int px) {
        contentPadding = px;
    }

    public void setGameInfo(String name, String packageName, String category, String updateTime) {
        game.add("gameName", name).add("package", packageName).add("category", category).add("updateTime", updateTime);
    }

    @Override
    protected void convert(BaseViewHolder helper, BannerInfo item) {
        View row = helper.itemView;
        boolean image = item.getItemType() == BannerInfo.IMAGE;
        // For example, an image with fullWidthImages gets 0 on both sides, while a text row with
        // padding 32 gets 32; top and bottom padding are kept.
        int side = image && fullWidthImages ? 0 : contentPadding;
        row.setPadding(side, row.getPaddingTop(), side, row.getPaddingBottom());
        // The row view itself is cast, so each layout's root must be an ImageView or a TextView.
        if (image) ImageLoader.loadImage(mContext, item.getImageUrl(), (ImageView) row, R.drawable.banner_default);
        else ((TextView) row).setText(item.getText());
        if (trackExposure && exposed.add(item)) {
            // The row number excludes header views: adapter position 3 with one header gives row
            // 2.
            TrackParams p = TrackParams.create().add("pos", page).add("row", helper.getAdapterPosition() - getHeaderLayoutCount());
            p.putAll(game);
            RefEventTracker.track("COUNT_ONLY_VIEW", null, p);
        }
    }

    @Override
    public SparseIntArray getPositions() {
        return new SparseIntArray(0);
    }

    @Override
    public SparseArray<BaseViewHolder> getHolders() {
        return new SparseArray<>(0);
    }

    @Override
    public SparseArray<Object> getPlayers() {
        return new SparseArray<>(0);
    }

    @Override
    public void releasePlayers() {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void onResume() {
    }
}
