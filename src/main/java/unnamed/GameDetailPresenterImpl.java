package unnamed;

import com.fenririx.Logger;

/** GameDetailPresenter on the server's game paths; a failed load is a network error when the device is offline. */
public class GameDetailPresenterImpl extends Presenter implements GameDetailPresenter {
    public final AccountSyncComponent account;
    public final GameDetailView view;

    public GameDetailPresenterImpl(AccountSyncComponent account, GameDetailView view) {
        this.account = account;
        this.view = view;
    }

    @Override
    public void loadGameDetail(int gameId) {
        send(api().gameDetail(gameId), info -> {
            view.onGameDetailLoaded(info);
            loadScore(gameId);
        }, e -> {
            if (NetworkUtils.isConnected(AppContext.get())) view.onLoadFailed();
            else view.onNetworkError();
        });
    }

    @Override
    public void loadScore(int gameId) {
        send(api().gameScore(gameId), view::onScoreStatisticLoaded, e -> Logger.warn("GameDetailPresenter", "score of " + gameId + ": " + e));
    }

    /** favorite: whether the game is followed now; the request asks for the other state. */
    @Override
    public void toggleFavorite(int gameId, boolean favorite) {
        send(api().favorite(gameId, !favorite), followed -> view.onFavoriteChanged(followed != favorite), e -> view.onFavoriteChanged(false));
    }
}
