package unnamed;

import com.xiaomi.glgm.forum.module.post.Post;

/** What the feed's cards load on their own: a post's counts and documents, an article. */
public interface FeedRepository {
    /** The post (pos: the card's place, for the caller's bookkeeping). */
    void loadPost(String docId, String reviewId, int pos, VolatileBinder<Post> onPost);

    /** The article (its document gives an article card without a cover one). */
    void loadArticle(String docId, VolatileBinder<com.xiaomi.glgm.selectedarticle.model.Article> onArticle);
}
