/*
 * Binds each picture entry of a feed card. Its cover loads from the given image host, and an
 * exposure is recorded each time the row is bound. A tap records a click and opens the entry's
 * link with a ref built from the card's ref and the row's position.
 */
package unnamed;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.base.http.beans.Rotation;

import java.util.List;

/** A feed card's picture entries side by side; a tap opens the entry's link. */
public class CardEntryAdapter extends BaseQuickAdapter<Rotation, BaseViewHolder> {
    public final RefBase refBase;
    public final String posPrefix;
    public final String urlPrefix;

    public CardEntryAdapter(List<Rotation> rotations, BaseQuickAdapter<?, ?> parent, RefBase refBase, String posPrefix, String urlPrefix) {
        super(R.layout.item_card_entry, rotations);
        this.refBase = refBase;
        this.posPrefix = posPrefix;
        this.urlPrefix = urlPrefix;
    }

    @Override
    protected void convert(BaseViewHolder helper, Rotation item) {
        // Names the row within the card. For example, posPrefix "2_" at adapter position 0 gives
        // "item_card_entry_2_0", and that one string labels the exposure, the click and the opened
        // link's ref.
        String pos = "item_card_entry_" + posPrefix + helper.getAdapterPosition();
        ImageLoader.load((ImageView) helper.getView(R.id.cover), urlPrefix, item.getCoverImage());
        RefEventTracker.trackExposure(refBase, pos, item);
        helper.itemView.setOnClickListener(v -> {
            RefEventTracker.trackClick(refBase, pos, item);
            DeepLinkUtils.open(v.getContext(), item.getImageURL(), RefEventTracker.createRef(refBase, pos, "card_entry"));
        });
    }
}
