/*
 * Fetches the recommend feed's banner and turns it into (show, (image, title, url)), running the
 * request on an io thread and delivering the result on the main thread.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Keep;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Pair;
import kotlin.Triple;

/** The banner above the recommend feed: whether there is one, and its (image, title, link). */
public final class FeatureHeaderSource {
    private FeatureHeaderSource() {
    }

    @Keep
    public static class Header {
        public boolean show;
        public String image;
        public String title;
        public String url;
    }

    public static Observable<Pair<Boolean, Triple<String, String, String>>> observe(Context context) {
        return ApiClient.checked(ApiClient.get().create(GlgmApi.class).feedHeader())
                .map(r -> {
                    Header h = r.getData();
                    // The banner shows only when the server sent one, flagged it shown and its
                    // link passes UrlChecker; otherwise the triple holds three empty strings, so
                    // subscribers never get nulls.
                    boolean show = h != null && h.show && UrlChecker.isValid(h.url);
                    return new Pair<>(show, show ? new Triple<>(h.image, h.title, h.url) : new Triple<>("", "", ""));
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
