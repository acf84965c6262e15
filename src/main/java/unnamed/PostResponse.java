package unnamed;

import androidx.annotation.Keep;

import com.xiaomi.glgm.forum.module.post.Post;
import com.xiaomi.glgm.gamedetail.model.CommentListData;

import java.util.List;

/** A post with the first page of its comments, or a page of posts. */
@Keep
public class PostResponse {
    public Post post;
    public CommentListData comments;
    public List<Post> posts;
    public boolean hasMore;

    public Post getPost() {
        return post;
    }

    public CommentListData getComments() {
        return comments;
    }

    public List<Post> getPosts() {
        return posts;
    }

    public List<Post> getPostList() {
        return posts;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
