/*
 * Loads the recommend feed a page at a time, with the four filters fixed at construction, and also
 * fetches single posts and articles for cards, logging their failures. page, hasMore and loading
 * are shared by every loadPage call.
 */
package unnamed;

/**
 * FeaturePresenter on the server's feed path: the whole feed, or a category's, a zone's, the
 * games like one game (its detail page), or the family page (featureType).
 */
public class FeaturePresenterImpl extends Presenter implements FeaturePresenter {
    public final ComponentManager components;
    public final FeatureView view;
    public final String categoryId, zoneId, gameId, featureType;
    public int page;
    public boolean hasMore = true;
    public boolean loading;

    public FeaturePresenterImpl(ComponentManager components, FeatureView view, String categoryId, String zoneId, String gameId, String featureType) {
        this.components = components;
        this.view = view;
        this.categoryId = categoryId;
        this.zoneId = zoneId;
        this.gameId = gameId;
        this.featureType = featureType;
    }

    @Override
    public void loadPost(String docId, String reviewId, int pos, VolatileBinder<com.xiaomi.glgm.forum.module.post.Post> onPost) {
        send(api().postDetail(docId, reviewId), r -> {
            // A reply without a post is dropped, so onPost runs only with a real one.
            if (r.getPost() != null) onPost.accept(r.getPost());
        }, e -> com.fenririx.Logger.warn("FeedRepository", "post " + docId + " failed: " + e));
    }

    @Override
    public void loadArticle(String docId, VolatileBinder<com.xiaomi.glgm.selectedarticle.model.Article> onArticle) {
        send(api().article(docId), onArticle::accept, e -> com.fenririx.Logger.warn("FeedRepository", "article " + docId + " failed: " + e));
    }

    @Override
    public void start() {
        loadPage(0);
    }

    @Override
    public void loadPage(int loadingType) {
        // A first-page load always goes ahead, clearing earlier requests and the loading flag; a
        // next-page load is skipped while one is running and reports the end once hasMore is
        // false.
        if (loadingType == 0) {
            requests.clear();
            loading = false;
        } else if (loading) {
            return;
        } else if (!hasMore) {
            view.onLoadMoreEnd();
            return;
        }
        // E.g. after page 3, type 1 asks for page 4 and type 0 for page 1.
        int wanted = loadingType == 0 ? 1 : page + 1;
        loading = true;
        send(api().feed(categoryId, zoneId, gameId, featureType, wanted), data -> {
            loading = false;
            page = wanted;
            hasMore = data.getHasMore();
            view.onRecommendLoaded(loadingType, data);
            // onReady follows only a first page and onLoadMoreEnd only a next one, so a first page
            // without more does not report the end here.
            if (loadingType == 0) view.onReady();
            if (!hasMore && loadingType == 1) view.onLoadMoreEnd();
        }, e -> {
            loading = false;
            view.onLoadError(loadingType);
        });
    }
}
