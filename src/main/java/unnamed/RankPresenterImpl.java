/*
 * Requests ranking pages through the base Presenter's send. It keeps the last delivered page and
 * an in-flight flag so next-page requests never overlap. start drops pending requests and reloads
 * page one as a refresh.
 */
package unnamed;

/** RankPresenter on the server's ranking path: "local" or "global", optionally within a category. */
public class RankPresenterImpl extends Presenter implements RankPresenter {
    public final ComponentManager components;
    public final RankView view;
    public final String type;
    public final String categoryId;
    /** The last page delivered; 0 before the first. */
    public int page;
    public boolean loading;

    public RankPresenterImpl(ComponentManager components, RankView view, String type, String categoryId) {
        this.components = components;
        this.view = view;
        this.type = type;
        this.categoryId = categoryId;
    }

    @Override
    public void start() {
        requests.clear();
        loading = false;
        load(0, 1);
    }

    @Override
    public void loadPage(int loadType) {
        // Ignored while a request runs; otherwise it asks for the page after the last delivered
        // one, e.g. 2 after 1.
        if (!loading) load(loadType, page + 1);
    }

    public void load(int loadType, int wanted) {
        loading = true;
        send(api().rank(type, categoryId, wanted), data -> {
            loading = false;
            // The page advances only on success, so a failed next page is asked for again on the
            // next call.
            page = wanted;
            view.showData(loadType, data);
            if (!data.getHasMore()) view.showLoadMoreEnd();
        }, e -> {
            loading = false;
            view.showLoadError(loadType);
        });
    }
}
