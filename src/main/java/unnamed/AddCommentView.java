package unnamed;

/** The write-a-review page, told how sending went. */
public interface AddCommentView {
    void submitComment();

    void showErrorMessage();
}
