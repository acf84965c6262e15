/*
 * Asks the server for one article and hands the answer to the view's onArticleLoaded; a failed
 * request instead makes the view update its network state.
 */
package unnamed;

/** ArticlePresenter on the server's article path. */
public class ArticlePresenterImpl extends Presenter implements ArticlePresenter {
    public final ComponentManager components;
    public final ArticleView view;

    public ArticlePresenterImpl(ComponentManager components, ArticleView view) {
        this.components = components;
        this.view = view;
    }

    @Override
    public void loadArticle(String docId) {
        requests.clear();
        send(api().article(docId), view::onArticleLoaded, e -> view.updateNetworkState());
    }
}
