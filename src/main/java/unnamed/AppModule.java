package unnamed;

/** The playback module: the one player manager the inline video players share. */
public class AppModule implements Component {
    public final ComponentManager manager;
    public PlayerManager playerManager;

    public AppModule(ComponentManager manager) {
        this.manager = manager;
    }

    public void init(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }
}
