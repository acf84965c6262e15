package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.glgm.forum.adapter.ForumPostAdapter;
import com.xiaomi.glgm.forum.module.post.IPostVolatile;
import com.xiaomi.glgm.forum.module.post.Post;
import com.xiaomi.glgm.gamedetail.adapter.ForumListAdapter;
import com.xiaomi.glgm.videostream.adapter.VideoStreamAdapter;

/** Shows a post row's changing counts (comments, views, supports) again when they change. */
public class PostVolatileBinder implements VolatileBinder<IPostVolatile> {
    public final VolatileBinder<IPostVolatile> show;

    /** A forum row: comments, views and supports. */
    public PostVolatileBinder(ForumPostAdapter adapter, TextView commentCount, Context context, TextView viewCount, TextView likeCount, Post item) {
        show = value -> adapter.bindVolatile(commentCount, context, viewCount, likeCount, item, value);
    }

    /** A game page's forum row: views and the support button. */
    public PostVolatileBinder(ForumListAdapter adapter, TextView viewCount, TextView supportNum, ImageView supportBtn, Post item) {
        show = value -> adapter.bindPostStats(viewCount, supportNum, supportBtn, item, value);
    }

    /** A video row: comments, views and the like button. */
    public PostVolatileBinder(VideoStreamAdapter adapter, TextView commentCount, Context context, TextView viewCount, ImageView ivLike, TextView likeCount, VideoStreamItem item) {
        show = value -> adapter.bindVolatile(commentCount, context, viewCount, ivLike, likeCount, item, value);
    }

    @Override
    public void accept(IPostVolatile value) {
        show.accept(value);
    }
}
