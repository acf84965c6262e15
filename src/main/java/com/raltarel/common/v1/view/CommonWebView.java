/*
 * Wraps a bridge-enabled WebView that takes all app-specific data and actions from a host-supplied
 * WebViewHelper. The constructors apply fixed settings and install the progress client.
 * setWebViewHelper then stores the helper and sets up the user agent and the named JavaScript
 * handlers. Handlers and the page client read through getValue and act through dispatch, and both
 * do nothing while helper is null. The shareDialog field holds the dialog built by the show-share
 * handler until the hide-share handler clears it.
 */
package com.raltarel.common.v1.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;

import unnamed.CustomWebViewClient;
import unnamed.JsCallback;
import unnamed.JsHandler;
import com.fenririx.Logger;
import unnamed.ShareDialog;

public class CommonWebView extends BridgeWebView {
    /**
     * Null until setWebViewHelper runs, and every getValue and dispatch call checks it first.
     */
    public WebViewHelper helper;
    /**
     * Set by the showShare handler and cleared to null by hideShare; the one-shot share handler
     * does not touch it.
     */
    public ShareDialog shareDialog;

    public void setWebViewHelper(WebViewHelper helper) {
        this.helper = helper;
        // Runs only after the helper is stored, because the user agent suffix is read from it.
        registerHandlers();
    }

    /**
     * Created as a field initializer, which runs before the constructor bodies, so initSettings
     * can install it.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            // Looked up on each callback, so updates are dropped while no helper or bar is set,
            // and a new bar from the helper is picked up at once.
            ProgressBar progressBar = getValue("progressBar");
            if (progressBar == null) {
                return;
            }
            progressBar.setProgress(newProgress);
            // For example, 40 shows the bar at 40, while 100 hides it.
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);

                progressBar.setProgress(Math.min(100, Math.max(0, newProgress)));

            }
        }
    };

    public CommonWebView(Context context) {
        super(context);
        initSettings();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    /**
     * Shared by all three constructors, so views built in code and from XML get the same settings.
     */
    private void initSettings() {
        setHorizontalScrollBarEnabled(false);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        setWebChromeClient(chromeClient);
    }

    private Activity getActivity() {
        // The cast assumes the view was created with an Activity context; otherwise it throws
        // ClassCastException, which the share handlers' catch blocks absorb.
        return (Activity) getContext();
    }

    public final void registerHandlers() {
        String customUa = getValue("customUA");
        // A null or empty value keeps the default agent; otherwise the value is appended after ";
        // ", so a suffix "abc" gives "<default>; abc".
        if (!TextUtils.isEmpty(customUa)) {
            String oldUa = getSettings().getUserAgentString();
            String newUa = oldUa + "; " + customUa;
            getSettings().setUserAgentString(newUa);
        }

        Logger.log("CommonWebView", "initSetting: ua = " + getSettings().getUserAgentString());

        a("login", new JsHandler() {
            @Override
            public void handle(String data, JsCallback jsCallback) {
                try {
                    Boolean isLogin = getValue("isLogin");
                    // A missing flag counts as logged out.
                    if (isLogin == null || !isLogin) {
                        jsCallback.onResult("ok");
                        dispatch("goLogin");
                    } else {
                        jsCallback.onResult("login");
                    }
                } catch (Exception e) {
                }
            }
        });
        a("getToken", new JsHandler() {
            @Override
            public void handle(String data, JsCallback jsCallback) {
                try {
                    String token = getValue("token");
                    // The reply is a JSON object string; if the token is null, JSONObject.put
                    // removes the key and the reply is "{}".
                    JSONObject res = new JSONObject();
                    res.put("token", token);
                    jsCallback.onResult(res.toString());
                } catch (Exception e) {
                }
            }

        });
        a("showShare", new JsHandler() {
            @Override
            public void handle(String url, JsCallback jsCallback) {
                try {
                    ShareDialog.ShareInfo shareInfo = getValue("share");
                    // The dialog is built and stored but not shown here; what happens next is left
                    // to the host's showShare.
                    shareDialog = new ShareDialog(getActivity(), url, shareInfo);
                    dispatch("showShare");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        a("hideShare", new JsHandler() {
            @Override
            public void handle(String data, JsCallback jsCallback) {
                shareDialog = null;
                dispatch("hideShare");
            }
        });
        a("share", new JsHandler() {
            @Override
            public void handle(String url, JsCallback jsCallback) {
                try {
                    ShareDialog.ShareInfo shareInfo = getValue("share");
                    // Unlike showShare, this dialog is shown at once and not stored.
                    new ShareDialog(getActivity(), url, shareInfo).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        a("refresh", new JsHandler() {
            @Override
            public void handle(String data, JsCallback jsCallback) {
                try {
                    // Reloads the current page and ignores any data sent with the call.
                    CommonWebView.this.reload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps a fixed key to a helper getter, and unknown keys or a missing helper give null. T is
     * inferred from the caller's variable and the cast is unchecked, so a key read into the wrong
     * type fails with ClassCastException at the caller's assignment, not here.
     */
    public final <T> T getValue(String what) {
        if (helper == null) {
            return null;
        }
        if ("progressBar".equals(what)) {
            return (T) helper.getProgressBar();
        }
        if ("customUA".equals(what)) {
            return (T) helper.getCustomUserAgent();
        }
        if ("token".equals(what)) {
            return (T) helper.getToken();
        }
        if ("share".equals(what)) {
            return (T) helper.getShare();
        }
        return null;
    }

    /**
     * Unknown names are ignored, as is every name while helper is null.
     */
    public final void dispatch(String what) {
        if (helper == null) {
            return;
        }
        if ("goLogin".equals(what)) {
            helper.goLogin();
        } else if ("showShare".equals(what)) {
            helper.showShare();
        } else if ("hideShare".equals(what)) {
            helper.hideShare();
        } else if ("updateTitle".equals(what)) {
            helper.updateTitle();
        }
    }

    /**
     * Returns the parent client with two additions: a title update after each page load, and a
     * scheme filter on navigation.
     */
    @Override
    public CustomWebViewClient b() {
        return new CustomWebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after the parent's handling, so the host acts on the finished page.
                dispatch("updateTitle");
            }

            // Only web pages and bridge messages are loaded; other schemes are swallowed
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)
                        && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("yy://"))
                ) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        };
    }

    @Override
    public void onResume() {
        // Hands the name "jsFunctionOnResume" and an empty payload to a, with a callback that only
        // logs whatever data comes back.
        a("jsFunctionOnResume", "", new JsCallback() {
            @Override
            public void onResult(String data) {
                Logger.log("CommonWebView", "jsFunctionOnResume onCallBack: " + data);

            }
        });
    }


    /**
     * Host contract: four getters feed getValue and four actions back dispatch, and the view keeps
     * no copy of these values.
     */
    public interface WebViewHelper {
        ProgressBar getProgressBar();

        String getCustomUserAgent();

        String getToken();

        ShareDialog.ShareInfo getShare();

        void goLogin();

        void showShare();

        void hideShare();

        void updateTitle();
    }

}
