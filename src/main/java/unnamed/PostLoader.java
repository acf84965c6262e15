package unnamed;

/** Loads a post (by document, or by post id) with its first comments for the post page. */
public class PostLoader extends Presenter implements RequestDisposable {
    public final ComponentManager manager;
    public final PostDetailView view;
    public final String docId;

    public PostLoader(ComponentManager manager, PostDetailView view, String docId) {
        this.manager = manager;
        this.view = view;
        this.docId = docId;
    }

    @Override
    public void load(String postId, int page) {
        send(api().postDetail(docId, postId), view::onPostResponse, e -> view.showLoadError());
    }
}
