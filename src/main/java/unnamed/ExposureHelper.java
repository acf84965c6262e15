package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/** Video helpers of the older screens: the id of a video a URL names, and the cover image of a video. */
public final class ExposureHelper {
    private ExposureHelper() {
    }

    /** The video id: the URL's "v" parameter, else its last path part; "" for no URL. */
    public static String parseVideoId(String url) {
        if (TextUtils.isEmpty(url)) return "";
        Uri uri = Uri.parse(url);
        String id = uri.isHierarchical() ? uri.getQueryParameter("v") : null;
        if (TextUtils.isEmpty(id)) id = uri.getLastPathSegment();
        return id == null ? "" : id;
    }

    /** The cover of the video a URL names: its video id ("" when none). */
    public static String getVideoCover(String url) {
        return parseVideoId(url);
    }

    public static String getCoverUrl(String videoId) {
        return "https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
    }

    /** The inline player stops playing (its row scrolled away or shows another item). */
    public static void stop(ListenerInterface player) {
        if (player != null) player.pause();
    }

    /** The user leaves a tab page: it reports what it showed. */
    public static void report(Object page) {
        if (page instanceof AdapterCallback) ((AdapterCallback) page).reportExposure();
    }

    /** A list stops being seen: the count of rows it held is reported. */
    public static void reportExposure(androidx.recyclerview.widget.RecyclerView.Adapter<?> adapter) {
        if (adapter != null) EventTracker2.track("exposure_end", null, java.util.Map.of("rows", String.valueOf(adapter.getItemCount())));
    }

    /** The page loads its content again. */
    public static void refresh(PostDataListener page) {
        if (page != null) page.onRetry();
    }
}
