package unnamed;

/** The post page as its loader sees it. */
public interface PostDetailView {
    void onPostResponse(PostResponse response);

    void showLoadError();
}
