/*
 * Binds system notices into the shared message row layout and opens a notice's link on tap, after
 * reporting the click under the given ref.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.message.model.NoticeItem;

import java.util.List;

/** System notices; a tap opens the notice's link when it has one. */
public class NoticeAdapter extends BaseQuickAdapter<NoticeItem, BaseViewHolder> {
    public final RefBase ref;
    public final String pos;

    public NoticeAdapter(List<NoticeItem> data, RefBase ref, String pos) {
        super(R.layout.item_message, data);
        this.ref = ref;
        this.pos = pos;
        setOnItemClickListener((a, v, position) -> {
            NoticeItem item = getItem(position);
            // A row with no item, or with a link that CountFormatter.isEmpty rejects, does nothing
            // and reports nothing.
            if (item == null || CountFormatter.isEmpty(item.getLink())) return;
            // The click id carries the row position, for example "notice_3" for the fourth row.
            RefEventTracker.trackClick(ref, "notice_" + position);
            // setPackage keeps the link inside this app, so only the app's own activities can open
            // it.
            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())).setPackage(v.getContext().getPackageName()));
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeItem item) {
        helper.getView(R.id.message_avatar).setBackgroundResource(R.drawable.ic_notification);
        ViewUtils.setText(helper.getView(R.id.message_name), item.getTitle());
        ViewUtils.setText(helper.getView(R.id.message_text), item.getContent());
        // Notices have no quoted text, so the row's quote area is hidden.
        ViewUtils.hide(helper.getView(R.id.message_quote));
        ViewUtils.setText(helper.getView(R.id.message_time), TimeFormatter.format(mContext, item.getTime()));
    }
}
