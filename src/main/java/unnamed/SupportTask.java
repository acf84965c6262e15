package unnamed;

import com.xiaomi.glgm.comment.model.Comment;
import com.xiaomi.glgm.gamedetail.ui.CommentListFragment;

/** Sends the support (like) the user just gave or took back on a review. */
public class SupportTask implements Runnable {
    public final CommentListFragment fragment;
    public final Comment comment;

    public SupportTask(CommentListFragment fragment, Comment comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    @Override
    public void run() {
        CommentListFragment.getResourceHolder(fragment).submitSupport(comment);
    }
}
