package start;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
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
            // Without a connection (network:off) a page from the net fails as the system WebView's
            // does, unless the app serves it itself.
            WebResourceRequest request = new WebResourceRequest() {
                public Uri getUrl() { return Uri.parse(url); }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return headers == null ? Map.of() : headers; }
            };
            if (SystemParts.offline && url.startsWith("http") && client != null && client.shouldInterceptRequest(page, request) == null) {
                client.onReceivedError(page, request, new WebResourceError() {
                    public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
                    public CharSequence getDescription() { return "net::ERR_INTERNET_DISCONNECTED"; }
                });
                return;
            }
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
