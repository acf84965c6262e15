/*
 * Keeps the values a feed video card was bound with. When the card is tapped, it hands them to
 * FeatureAdapter.onPostVideoClick, so the adapter acts on the row as it was bound, not on whatever
 * the holder shows later.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.glgm.home.adapter.FeatureAdapter;
import com.xiaomi.glgm.home.model.Recommend;

/** A tap on a video post card of the feed: the feed opens the post. */
public class PostVideoClickListener implements View.OnClickListener {
    public final FeatureAdapter adapter;
    public final int type;
    public final BaseViewHolder helper;
    public final Recommend model;
    public final Context context;

    public PostVideoClickListener(FeatureAdapter adapter, int type, BaseViewHolder helper, Recommend model, Context context) {
        this.adapter = adapter;
        this.type = type;
        this.helper = helper;
        this.model = model;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The tapped view goes in last, after the captured row data.
        adapter.onPostVideoClick(type, helper, model, context, v);
    }
}
