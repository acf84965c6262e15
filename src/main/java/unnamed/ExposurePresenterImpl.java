package unnamed;

/**
 * Follows a page's returns into view: each return is a new exposure of what it shows, and when
 * the followed games changed meanwhile (AppStatusChecker.favoriteVersion) the page hears of it.
 */
public class ExposurePresenterImpl implements ExposurePresenter {
    public final ComponentManager components;
    public final ExposureView view;
    public int version;

    public ExposurePresenterImpl(ComponentManager components, ExposureView view) {
        this.components = components;
        this.view = view;
    }

    public int currentVersion() {
        AppStatusChecker checker = components == null ? null : components.get(AppStatusChecker.class);
        return checker == null ? 0 : checker.favoriteVersion;
    }

    @Override
    public void start() {
        version = currentVersion();
    }

    @Override
    public void onPageResume() {
        int now = currentVersion();
        if (now != version) {
            version = now;
            view.onRefreshEvent(new PostRefreshEvent(now));
        }
        view.onPageChanged();
    }
}
