package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/** Whether a link handed to the app may be opened: an http or https address with a host. */
public final class UrlChecker {
    private UrlChecker() {
    }

    public static boolean isValid(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) && !TextUtils.isEmpty(uri.getHost());
    }
}
