package unnamed;

/** The user's followed games changed (version: AppStatusChecker.favoriteVersion after the change). */
public class PostRefreshEvent {
    public final int version;

    public PostRefreshEvent(int version) {
        this.version = version;
    }
}
