/*
 * Binds each reply or support message to an item_message row: the sender's avatar and name, a text
 * line, the quoted text it answers and its formatted time. The adapter's type decides what the
 * text line shows, so one layout serves both kinds of list.
 */
package unnamed;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.message.model.ReplyItem;

import java.util.List;

/** Reply or support messages: who, what they wrote (or that they supported), on what, when. */
public class ReplyAdapter extends BaseQuickAdapter<ReplyItem, BaseViewHolder> {
    public final int type;
    public final RefBase ref;
    public final String pos;

    public ReplyAdapter(List<ReplyItem> data, int type, RefBase ref, String pos) {
        super(R.layout.item_message, data);
        this.type = type;
        this.ref = ref;
        this.pos = pos;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReplyItem item) {
        ImageLoader.loadImage(mContext, item.getFullIconUrl(), helper.getView(R.id.message_avatar), R.drawable.avatar_default);
        ViewUtils.setText(helper.getView(R.id.message_name), item.getSenderName());
        // Type 1 shows a fixed string resource in place of the sender's words. Any other type,
        // such as 0, shows what the sender wrote.
        ViewUtils.setText(helper.getView(R.id.message_text), type == 1 ? mContext.getString(R.string.supported_yours) : item.getSenderDocuments());
        ViewUtils.setText(helper.getView(R.id.message_quote), item.getReceiverDocuments());
        ViewUtils.setText(helper.getView(R.id.message_time), TimeFormatter.format(mContext, item.getCreateTime()));
    }
}
