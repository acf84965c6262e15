package unnamed;

/** Loads the signed-in user's reply or support messages, a page at a time. */
public interface ReplyPresenter extends CancellableTask {
    void loadReplies();

    void loadMoreReplies(String endMark);
}
