package unnamed;

/** Told the game a page is about, once it has loaded. */
public interface GameInfoView {
    void onGameInfoLoaded(GameInfo game);
}
