package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.xiaomi.glgm.forum.adapter.ForumPostAdapter;
import com.xiaomi.glgm.forum.module.post.IPostVolatile;
import com.xiaomi.glgm.forum.module.post.Post;

/** Shows a post row's changing counts (comments, views, supports) again when they change. */
public class PostVolatileBinder implements VolatileBinder<IPostVolatile> {
    public final ForumPostAdapter adapter;
    public final TextView commentCount, viewCount, likeCount;
    public final Context context;
    public final Post item;

    public PostVolatileBinder(ForumPostAdapter adapter, TextView commentCount, Context context, TextView viewCount, TextView likeCount, Post item) {
        this.adapter = adapter;
        this.commentCount = commentCount;
        this.context = context;
        this.viewCount = viewCount;
        this.likeCount = likeCount;
        this.item = item;
    }

    @Override
    public void accept(IPostVolatile value) {
        adapter.bindVolatile(commentCount, context, viewCount, likeCount, item, value);
    }
}
