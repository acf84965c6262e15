package unnamed;

import android.app.Activity;

/**
 * Supports (likes) on posts and videos, and their comment counts, for list pages. Supporting
 * needs the signed-in account; login asks for it on the page's activity.
 */
public class LikeManager extends Presenter {
    public final ComponentManager components;
    public final Activity activity;

    public LikeManager(ComponentManager components, Activity activity) {
        this.components = components;
        this.activity = activity;
    }

    public boolean isLoggedIn() {
        return AccountSyncComponent.loggedIn(AppContext.get());
    }

    public void login() {
        if (!ActivityUtils.isInvalid(activity)) AccountSyncComponent.login(AppContext.get(), activity);
    }

    /** The number of comments on the document, when the server answers. */
    public void loadCommentCount(String docId, String reviewId, VolatileBinder<Integer> onCount) {
        send(api().comments(docId, 1), data -> onCount.accept(data.getCount()), e -> {
        });
    }

    /** Supports the post (or takes the support back); onDone gets the new count. */
    public void like(String docId, String reviewId, boolean support, VolatileBinder<Integer> onDone) {
        send(api().support(docId, reviewId, support), onDone::accept, e -> ToastHelper.show(AppContext.get(), com.xiaomi.glgm.R.string.network_unavailable));
    }
}
