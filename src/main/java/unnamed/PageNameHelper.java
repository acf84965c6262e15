/*
 * Keeps the video tab setting as Gson JSON in the "tab_config" preferences and loads its two icons
 * with Glide. observeCache reads the JSON on an io thread into the static cached field, which
 * hasCachedConfig, getCachedConfig and loadCachedIcons then read, so those calls need observeCache
 * to have finished with true. loadIcons writes a new setting for the next start and loads its
 * icons off the main thread, delivering them on the main thread.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import com.bumptech.glide.Glide;
import com.fenririx.Logger;
import com.google.gson.Gson;
import com.xiaomi.glgm.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The video tab's setting (PageInfo) kept from the last start, and its two icons (first: the
 * inactive one, second: the active one), loaded from their addresses.
 */
public final class PageNameHelper {
    static final String PREFS = "tab_config", KEY = "page_info";
    /**
     * Volatile because observeCache writes it on an io thread while the main thread reads it.
     */
    static volatile PageInfo cached;

    private PageNameHelper() {
    }

    public static void log(String message) {
        Logger.info("PageNameHelper", message);
    }

    /**
     * Falls back to the tab_video string when info, its tab info or the name is null or empty.
     */
    public static String getTitle(Context context, PageInfo info) {
        String name = info == null || info.getTabInfo() == null ? null : info.getTabInfo().getName();
        return name == null || name.isEmpty() ? context.getString(R.string.tab_video) : name;
    }

    public static String getPageName(Context context, PageInfo info) {
        return getTitle(context, info);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the setting kept from the last start; answers (on the main thread) whether there was one. */
    public static Single<Boolean> observeCache(Context context) {
        return Single.fromCallable(() -> {
            String json = prefs(context).getString(KEY, null);
            // No stored key gives null; a Gson parse error reaches the subscriber as the Single's
            // error.
            cached = json == null ? null : new Gson().fromJson(json, PageInfo.class);
            return cached != null;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * True only when the caller saw a kept setting and the parsed one is still set.
     */
    public static boolean hasCachedConfig(Context context, boolean hasCache) {
        return hasCache && cached != null;
    }

    public static PageInfo getCachedConfig() {
        return cached;
    }

    /** Blocking: the icons of the kept setting. */
    public static Pair<Drawable, Drawable> loadCachedIcons(Context context, boolean hasCache) throws Exception {
        // Needs cached set by a finished observeCache; with no kept setting there is no tab info
        // to read and icons fails.
        return icons(context, cached);
    }

    static Pair<Drawable, Drawable> icons(Context context, PageInfo info) throws Exception {
        PageInfo.TabInfo tab = info.getTabInfo();
        // The two Glide loads run one after the other, each blocking in get() until decoded; Glide
        // refuses get() on the main thread, and if either load fails no pair is returned.
        return new Pair<>(Glide.with(context).load(tab.icon).submit().get(), Glide.with(context).load(tab.activeIcon).submit().get());
    }

    /** Keeps the setting for the next start and loads its icons. */
    public static void loadIcons(Context context, CompositeDisposable disposables, PageInfo info, Consumer<Pair<Drawable, Drawable>> onIcons,
                                 Consumer<Throwable> onError, boolean needHomeUpdate) {
        // Saved before the icons load, so the setting is kept for the next start even when the
        // icons fail.
        prefs(context).edit().putString(KEY, new Gson().toJson(info)).apply();
        // Adding the subscription to disposables lets the caller cancel the load; results and
        // errors come back on the main thread.
        disposables.add(Single.fromCallable(() -> icons(context, info))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onIcons, onError));
    }

    public static boolean isIconMissing(Pair<Drawable, Drawable> icons, PageInfo info) {
        // True when the setting or either icon is missing.
        return info == null || icons == null || icons.first == null || icons.second == null;
    }
}
