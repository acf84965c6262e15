/*
 * Sends a game review through Presenter's send and tells the view the outcome: submitComment on
 * success, showErrorMessage on failure.
 */
package unnamed;

/** AddCommentPresenter on the server's review path. */
public class AddCommentPresenterImpl extends Presenter implements AddCommentPresenter {
    public final ComponentManager manager;
    public final AddCommentView view;

    public AddCommentPresenterImpl(ComponentManager manager, AddCommentView view) {
        this.manager = manager;
        this.view = view;
    }

    @Override
    public void addComment(int gameId, int rating, String content) {
        // The answer's content is never read.
        send(api().addComment(gameId, rating, content), c -> view.submitComment(), e -> view.showErrorMessage());
    }
}
