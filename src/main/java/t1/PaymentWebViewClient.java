package t1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http(s) pages in the payment web view and hands any other scheme (a wallet or bank app)
 * to the system.
 */
public class PaymentWebViewClient extends WebViewClient {
    private final Activity activity;
    private final WebViewClient delegate;

    public PaymentWebViewClient(Activity activity, WebViewClient delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return delegate != null && delegate.shouldOverrideUrlLoading(view, request);
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
