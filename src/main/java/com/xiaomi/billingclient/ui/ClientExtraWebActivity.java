/*
 * Shows a secondary web page in an SdkWebView, loading the "url" extra and finishing at once if
 * that extra is missing or empty. The "type" extra controls how the user leaves. For types "1" and
 * "3", back opens a dialog asking whether to cancel or continue, and any other type just finishes.
 * Results reach the caller through setResult: code 200 with "bindInfo" from returnBindInfo, or
 * code 300 with "type" when a type "1" page is cancelled. ClientPaymentWebActivity checks for
 * exactly these two codes.
 */
package com.xiaomi.billingclient.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.xiaomi.glgm.R;
import com.xiaomi.billingclient.web.SdkWebView;

import config.AppConfig;

import dialog.AlertDialogs;

import util.Logger;

public class ClientExtraWebActivity extends Activity {
    private SdkWebView webView;
    private final String TAG = ClientExtraWebActivity.class.getSimpleName();
    private LinearLayout viewLayout;
    private View headView;
    private ImageView backButton;
    private String payType;

    /**
     * Only type "1" sets result 300. Type "3" finishes without setting a result, so the caller
     * receives Activity.RESULT_CANCELED with no data.
     */
    private void exitWithResult(DialogInterface dialogInterface, int which) {
        if (TextUtils.equals(this.payType, "1")) {
            setResult(300, new Intent().putExtra("type", this.payType));
        }
        finish();
    }

    private void initWebView() {
        this.viewLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        this.headView.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClientExtraWebActivity.this.goBack();
            }
        });
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("url");
        this.payType = intent.getStringExtra("type");
        // payType is stored before this check, but a missing URL ends the activity before anything
        // loads.
        if (TextUtils.isEmpty(stringExtra)) {
            finish();
            return;
        }
        this.webView.loadUrl(stringExtra);
    }

    /**
     * Handler for the "continue" button: it does nothing, so the dialog closes and the page stays
     * open.
     */
    private static void ignoreDialogClick(DialogInterface dialogInterface, int which) {
    }

    private void showExitDialog() {
        // The negative "cancel" button exits through exitWithResult, and the positive "continue"
        // button is ignored.
        buildExitDialog(getResources().getString(R.string.iap_retain_message), getResources().getString(R.string.iap_pay_cancel), getResources().getString(R.string.iap_pay_continue),
                (dialogInterface, which) -> exitWithResult(dialogInterface, which),
                (dialogInterface, which) -> ignoreDialogClick(dialogInterface, which)).show();
    }

    public AlertDialogs buildExitDialog(String message, String negativeText, String positiveText, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        AlertDialogs.Builder builder = new AlertDialogs.Builder(this);
        // setCancelable(false) means the dialog cannot be dismissed by back or an outside tap; the
        // user must pick a button.
        builder.setMessage(message).setCancelable(false).setNegativeButton(negativeText, negativeListener).setPositiveButton(positiveText, positiveListener);
        return builder.create();
    }

    public void goBack() {
        Logger.debug(this.TAG, "goBack");
        if (TextUtils.equals(this.payType, "1") || TextUtils.equals(this.payType, "3")) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * Result code 200 and the "bindInfo" key match what ClientPaymentWebActivity.onActivityResult
     * reads before passing the value to its page.
     */
    public void returnBindInfo(String bindInfo) {
        Intent intent = new Intent();
        intent.putExtra("bindInfo", bindInfo);
        setResult(200, intent);
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setRequestedOrientation(AppConfig.screenOrientation);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Logger.debug(this.TAG, "onCreate");
        Logger.initActivity(this);
        Logger.initExtraActivity(this);
        setContentView(R.layout.iap_activity_webview);
        this.viewLayout = (LinearLayout) findViewById(R.id.iap_view_layout);
        this.headView = findViewById(R.id.web_view_head);
        this.backButton = (ImageView) findViewById(R.id.bar_back);
        this.webView = (SdkWebView) findViewById(R.id.web_view);
        initWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Key code 4 is the back key. Web history is unwound first, and only then does goBack
        // apply the type-based exit rules. super is skipped, so the default back handling never
        // closes the activity.
        if (keyCode == 4) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return false;
            }
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
