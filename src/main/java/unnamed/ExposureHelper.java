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

    /** The player came back into sight: it plays again when autoplay is on (Wi-Fi and the setting). */
    public static void startExposure(android.content.Context context, com.raltarel.youtube.player.YouTubePlayerView player) {
        if (player != null && !player.isPlaying() && NetworkUtils.isWifiConnected(context)
                && AppSettings.isAutoPlayEnabled(context)) player.play();
    }

    /** Stops each player of a list and forgets them. */
    public static void releaseAll(android.util.SparseArray<?> players) {
        for (int i = 0; i < players.size(); i++) {
            if (players.valueAt(i) instanceof ListenerInterface) stop((ListenerInterface) players.valueAt(i));
        }
        players.clear();
    }

    /** The URL of an item's video: a full URL as it is, else the key of a clip the server serves. */
    public static String extractUrl(String video) {
        if (TextUtils.isEmpty(video) || NetworkUtils.isFullUrl(video)) return video;
        return config.ServerConfig.host.get() + "/video/" + video;
    }

    /** The user leaves a tab page: it reports what it showed. */
    public static void report(Object page) {
        if (page instanceof AdapterCallback) ((AdapterCallback) page).reportExposure();
    }

    /** A list stops being seen: the count of rows it held is reported. */
    public static void reportExposure(androidx.recyclerview.widget.RecyclerView.Adapter<?> adapter) {
        if (adapter != null) RefEventTracker.track("exposure_end", null, java.util.Map.of("rows", String.valueOf(adapter.getItemCount())));
    }

    /** The page loads its content again. */
    public static void refresh(PostDataListener page) {
        if (page != null) page.onRetry();
    }
}
