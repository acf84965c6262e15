package unnamed;

/** Loads a game by id. */
public interface GameInfoPresenter extends CancellableTask {
    void loadGameInfo(int gameId);
}
