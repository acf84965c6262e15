package start;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start command's web view and page (the host's part, named in start/robolectric.properties):
 * each URL a WebView loads is reported to its clients as a page that starts and finishes (progress
 * 10, then 100), as the system WebView does; the JavaScript interfaces the page is given are kept
 * by name for the {@code js:} step, which calls them as the page's script would.
 */
@Implements(WebView.class)
public class PageShadow extends ShadowWebView {
    @RealObject private WebView page;
    private int progress;
    final Map<String, Object> interfaces = new LinkedHashMap<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        progress = 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            WebChromeClient chrome = getWebChromeClient();
            progress = 10;
            if (chrome != null) chrome.onProgressChanged(page, progress);
            if (client != null) client.onPageStarted(page, url, null);
            progress = 100;
            if (chrome != null) chrome.onProgressChanged(page, progress);
            if (client != null) client.onPageFinished(page, url);
        });
    }

    @Implementation
    protected int getProgress() {
        return progress;
    }

    @Implementation
    @Override
    protected void addJavascriptInterface(Object bridge, String name) {
        super.addJavascriptInterface(bridge, name);
        interfaces.put(name, bridge);
    }

    @Implementation
    @Override
    protected void removeJavascriptInterface(String name) {
        super.removeJavascriptInterface(name);
        interfaces.remove(name);
    }
}
