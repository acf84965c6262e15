package unnamed;

/** Loads an article by its docId. */
public interface ArticlePresenter extends CancellableTask {
    void loadArticle(String docId);
}
