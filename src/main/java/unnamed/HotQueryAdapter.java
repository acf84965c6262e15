/*
 * Binds a recommend card's hot query words into rows and reports each row's exposure when it is
 * bound and its click when it is tapped. A tap opens the game search page with a ref built from
 * the same position.
 */
package unnamed;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.base.http.beans.SearchHotKeyword;
import com.xiaomi.glgm.home.model.Recommend;
import com.xiaomi.glgm.search.ui.SearchActivity;

/** A feed card's hot search words side by side; a tap opens the game search. */
public class HotQueryAdapter extends BaseQuickAdapter<SearchHotKeyword, BaseViewHolder> {
    public final RefBase refBase;
    public final String posPrefix;

    public HotQueryAdapter(Context context, Recommend model, RefBase refBase, String posPrefix) {
        super(R.layout.item_hot_query, model.getHotQuery());
        this.refBase = refBase;
        this.posPrefix = posPrefix;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchHotKeyword item) {
        // pos joins the prefix and the adapter position at bind time; for example, prefix "top" at
        // position 2 gives "item_hot_query_top2". The exposure, the click and the ref of the
        // opened page all share it.
        String pos = "item_hot_query_" + posPrefix + helper.getAdapterPosition();
        ViewUtils.setText(helper.getView(R.id.hot_query), item.getQueryWords());
        RefEventTracker.trackExposure(refBase, pos, item);
        helper.itemView.setOnClickListener(v -> {
            RefEventTracker.trackClick(refBase, pos, item);
            SearchActivity.Companion.start(v.getContext(), "type_game", RefEventTracker.createRef(refBase, pos, "games_search"));
        });
    }
}
