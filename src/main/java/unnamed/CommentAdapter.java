package unnamed;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.comment.model.Comment;

import java.util.List;

/** A game's reviews; a tap on a review's support (its comment_support row) goes to the item-child listener. */
public class CommentAdapter extends CommentReplyAdapter {
    public final RefBase ref;
    public final String pos;

    public CommentAdapter(Object imageRequests, List<Comment> data, RefBase ref, String pos) {
        super(data);
        this.ref = ref;
        this.pos = pos;
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.comment_support);
    }
}
