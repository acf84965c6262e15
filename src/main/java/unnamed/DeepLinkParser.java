package unnamed;

import android.content.Intent;
import android.net.Uri;

/**
 * Reads the older screens' links (games://com.xiaomi.glgm/main?page=...&...) and the intents that
 * carry the same values as extras (pushes): the page to open and its parameters.
 */
public final class DeepLinkParser {
    private DeepLinkParser() {
    }

    static Uri link(Intent intent) {
        Uri uri = intent.getData();
        return uri != null && "games".equals(uri.getScheme()) && "com.xiaomi.glgm".equals(uri.getHost()) ? uri : null;
    }

    /** A link of the app, or an intent that names a page. */
    public static boolean isSupported(Intent intent) {
        return link(intent) != null || intent.hasExtra("page");
    }

    public static String getPage(Intent intent) {
        return getParameter(intent, "page");
    }

    /** The link's query parameter, else the extra of that name. */
    public static String getParameter(Intent intent, String name) {
        Uri uri = link(intent);
        String value = uri == null ? null : uri.getQueryParameter(name);
        return value != null ? value : intent.getStringExtra(name);
    }

    /** Puts the link's parameters into the intent's extras, where the pages read them. */
    public static void prepare(Intent intent) {
        Uri uri = link(intent);
        if (uri == null) return;
        for (String name : uri.getQueryParameterNames()) intent.putExtra(name, uri.getQueryParameter(name));
    }
}
