package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.glgm.home.ui.BannerActivity;

/** Web pages opened from links: the address an intent carries, and the in-app page that shows it. */
public final class WebNavigator {
    public static final Companion Companion = new Companion();

    private WebNavigator() {
    }

    public static final class Companion {
        /** The extra, or the same-named query parameter of the intent's link. */
        public String getUrl(Intent intent, String key) {
            String url = intent.getStringExtra(key);
            if (url == null && intent.getData() != null && intent.getData().isHierarchical()) url = intent.getData().getQueryParameter(key);
            return url;
        }

        public void open(Activity activity, String url) {
            BannerActivity.Companion.start(activity, url, null);
        }
    }
}
