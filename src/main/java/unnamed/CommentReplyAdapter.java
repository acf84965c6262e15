/*
 * Binds each Comment to an item_comment row: name, time, body and avatar. Stars show only for a
 * positive score and the reply count only when above zero. The support icon and count follow the
 * comment's support state. updateSupportView can also be called on its own to redraw a row's
 * support.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.comment.model.Comment;

import java.util.List;

/**
 * Rows of comments and replies: avatar, name (and whom it answers), time, text, stars when the
 * comment rates a game, support and reply counts.
 */
public class CommentReplyAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {
    public CommentReplyAdapter(List<Comment> data) {
        super(R.layout.item_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        String name = item.getName();
        // When the comment answers a user with a non-empty name, the shown name becomes the
        // reply_to string built from both names.
        if (item.getSourceUserNoRefresh() != null && CountFormatter.isNotEmpty(item.getSourceUserNoRefresh().getName())) {
            name = mContext.getString(R.string.reply_to, name, item.getSourceUserNoRefresh().getName());
        }
        ViewUtils.setText(helper.getView(R.id.comment_name), name);
        ViewUtils.setText(helper.getView(R.id.comment_time), TimeFormatter.format(mContext, item.getTime()));
        ViewUtils.setText(helper.getView(R.id.comment_body), item.getDocuments());
        ImageLoader.loadImage(mContext, item.getFullIconUrl(), helper.getView(R.id.comment_avatar), R.drawable.avatar_default);
        ViewUtils.setVisible(item.getScore() > 0, helper.getView(R.id.comment_rating));
        // The bar is rated only for a positive score; for zero it stays hidden.
        if (item.getScore() > 0) ((android.widget.RatingBar) helper.getView(R.id.comment_rating)).setRating(item.getScore());
        TextView replies = helper.getView(R.id.reply_count);
        ViewUtils.setVisible(item.getCount() > 0, replies);
        // Set even when hidden, so a reused row carries this comment's count.
        ViewUtils.setText(replies, mContext.getString(R.string.replies_count, item.getCount()));
        updateSupportView(helper.getView(R.id.supportIcon), helper.getView(R.id.supportNum), item.getSupport(), item.getSupportNum());
    }

    public void updateSupportView(android.view.View icon, TextView number, Boolean support, int count) {
        // A null support counts as not supported.
        boolean on = Boolean.TRUE.equals(support);
        if (icon instanceof ImageView) icon.setSelected(on);
        // Falls back to the number view's context when the adapter has no mContext.
        ViewUtils.setText(number, CountFormatter.format(mContext == null ? number.getContext() : mContext, count));
        // The colour follows the same on/off state as the icon's selection.
        if (number != null) number.setTextColor(number.getContext().getColor(on ? R.color.support_on : R.color.support_off));
    }
}
