package unnamed;

/** Loads a game's details and score, and follows or unfollows it. */
public interface GameDetailPresenter extends CancellableTask {
    void loadGameDetail(int gameId);

    void loadScore(int gameId);

    void toggleFavorite(int gameId, boolean favorite);
}
