package unnamed;

import com.fenririx.Logger;

/** GameInfoPresenter on the server's game path; failures leave the page without its game. */
public class GameInfoPresenterImpl extends Presenter implements GameInfoPresenter {
    public final GameInfoView view;

    public GameInfoPresenterImpl(GameInfoView view) {
        this.view = view;
    }

    @Override
    public void loadGameInfo(int gameId) {
        if (gameId <= 0) return;
        send(api().gameDetail(gameId), view::onGameInfoLoaded, e -> Logger.warn("GameInfoPresenter", "game " + gameId + ": " + e));
    }
}
