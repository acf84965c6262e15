package unnamed;

import com.xiaomi.glgm.forum.module.post.Post;

/** What the feed's cards load on their own: a post's counts and documents. */
public class FeedRepository extends Presenter {
    /** The post (pos: the card's place, for the caller's bookkeeping). */
    public void loadPost(String docId, String reviewId, int pos, VolatileBinder<Post> onPost) {
        send(api().postDetail(docId, reviewId), r -> {
            if (r.getPost() != null) onPost.accept(r.getPost());
        }, e -> com.fenririx.Logger.warn("FeedRepository", "post " + docId + " failed: " + e));
    }
}
