/*
 * Hosts either the privacy dialog or the dislike dialog, chosen in onCreate from the launching
 * intent's extras. startPrivacy packs the privacy values and texts into extras under dialog_type
 * "privacy", while start sends no extras, so the dislike dialog is shown. The activity is the
 * listener for both dialogs and forwards each event to callbacks kept in static fields, so callers
 * register them through the static setters before launching. Either dialog's dismissal, or a
 * configuration change, finishes the activity.
 */
package com.xiaomi.xout;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 用于展示Dislike Dialog或隐私Dialog的Activity
 */
public class XTranspantActivity extends AppCompatActivity implements DislikeDialog.DislikeListener,
        PrivacyDialog.PrivacyDialogListener {

    /**
     * dialog类型的key
     */
    public static final String DIALOG_TYPE_KEY = "dialog_type";

    /**
     * Extra keys written by startPrivacy and read back in onCreate; the text_ keys carry display
     * strings and the others carry the privacy values.
     */
    public static final String DIALOG_TEXT_TOKEN_KEY = "text_token";

    public static final String DIALOG_TEXT_CLOSE_KEY = "text_close";

    public static final String DIALOG_TEXT_PRIVACY_POLICY = "text_privacy_policy";

    public static final String DIALOG_TEXT_ADVERTISER_INFO_KEY = "text_advertiser_info";

    public static final String DIALOG_TEXT_DISCLAIMER_KEY = "text_disclaimer";

    public static final String PRIVACY_POLICY_KEY = "privacy_policy";

    public static final String PRIVACY_TOKEN_KEY = "token";

    public static final String PRIVACY_ADVERTISER_INFO_KEY = "advertiser_info";

    /**
     * Value of dialog_type that selects the privacy dialog; any other value, or none, falls
     * through to the dislike dialog.
     */
    public static final String TYPE_PRIVACY = "privacy";

    /**
     * dialog
     */
    private static DislikeDialog dialog;

    /**
     * dialog回调接口
     */
    private static DislikeCallback mOnDislikeListener;

    /**
     * 隐私Dislog
     */
    private static PrivacyDialog privacyDialog;

    /**
     * 隐私dialog的回调接口
     */
    private static PrivacyDialogCallback mPrivacyDialogCallBack;

    /**
     * 获取dislike dialog
     *
     * @return dialog
     */
    public static DislikeDialog getDialog() {
        // Static, so it returns the dislike dialog from the latest onCreate that took the dislike
        // path, or null before any has.
        return dialog;
    }

    /**
     * 设置Dislike的回调接口
     *
     * @param callback 回调接口
     */
    public static void setOnDislikeCallBack(DislikeCallback callback) {
        // Stored statically and read on each dialog event, so set it before start(); it serves
        // later dialogs until replaced, and null turns forwarding off.
        mOnDislikeListener = callback;
    }

    /**
     * 设置隐私Dialog回调接口
     *
     * @param callback 回调接口
     */
    public static void setPrivacyDialogCallBack(PrivacyDialogCallback callback) {
        // Same pattern for the privacy dialog: set before startPrivacy, and it stays in place for
        // later launches.
        mPrivacyDialogCallBack = callback;
    }

    /**
     * 启动Activity
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        // No extras are attached, so onCreate falls through to the dislike dialog; NEW_TASK allows
        // starting from a non-Activity context.
        Intent intent = new Intent(context, XTranspantActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 启动隐私Dialog
     *
     * @param context             上下文
     * @param token               token值
     * @param advertiserInfo      广告主信息
     * @param privacyPolicy       隐私政策
     * @param textToken           token文案
     * @param TextAdvertiserInfo  广告主信息文案
     * @param textPrivacyPolicy   隐私政策文案
     * @param textDisclaimer      免责声明文案
     * @param textClose           关闭文案
     */
    public static void startPrivacy(Context context,
                                    String token,
                                    String advertiserInfo,
                                    String privacyPolicy,
                                    String textToken,
                                    String TextAdvertiserInfo,
                                    String textPrivacyPolicy,
                                    String textDisclaimer,
                                    String textClose) {
        // A null context makes this call do nothing; null strings are stored as they are and read
        // back as null.
        if (context != null) {
            Intent intent = new Intent(context, XTranspantActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(DIALOG_TYPE_KEY, TYPE_PRIVACY);
            bundle.putString(PRIVACY_TOKEN_KEY, token);
            bundle.putString(PRIVACY_ADVERTISER_INFO_KEY, advertiserInfo);
            bundle.putString(PRIVACY_POLICY_KEY, privacyPolicy);
            bundle.putString(DIALOG_TEXT_TOKEN_KEY, textToken);
            bundle.putString(DIALOG_TEXT_ADVERTISER_INFO_KEY, TextAdvertiserInfo);
            bundle.putString(DIALOG_TEXT_PRIVACY_POLICY, textPrivacyPolicy);
            bundle.putString(DIALOG_TEXT_CLOSE_KEY, textClose);
            bundle.putString(DIALOG_TEXT_DISCLAIMER_KEY, textDisclaimer);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Any configuration change delivered here closes the activity instead of keeping the
        // dialog.
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Without extras, or with a type other than "privacy", the dislike path below runs.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            String type = extras.getString(DIALOG_TYPE_KEY);
            // 展示隐私Dialog
            if (TYPE_PRIVACY.equals(type)) {
                String token = extras.getString(PRIVACY_TOKEN_KEY);
                String advertiserInfo = extras.getString(PRIVACY_ADVERTISER_INFO_KEY);
                String privacyPolicy = extras.getString(PRIVACY_POLICY_KEY);

                String textToken = extras.getString(DIALOG_TEXT_TOKEN_KEY);
                String textAdvertiserInfo = extras.getString(DIALOG_TEXT_ADVERTISER_INFO_KEY);
                String textPrivacyPolicy = extras.getString(DIALOG_TEXT_PRIVACY_POLICY);
                String textDisclaimer = extras.getString(DIALOG_TEXT_DISCLAIMER_KEY);
                String textClose = extras.getString(DIALOG_TEXT_CLOSE_KEY);

                // This activity is passed as the privacy listener, so show and dismiss events come
                // back through the methods below; the early return keeps the dislike dialog from
                // also opening.
                privacyDialog = new PrivacyDialog(this);
                privacyDialog.init(token, advertiserInfo, privacyPolicy,
                        textToken, textAdvertiserInfo, textPrivacyPolicy, textDisclaimer, textClose,this);
                privacyDialog.show();
                return;
            }
        }
        // The listener must be set before show(), because the dialog calls onDislikeShow while it
        // builds its rows during show.
        dialog = new DislikeDialog(this);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * Dislike Dialog回调 关闭
     */
    @Override
    public void onDislikeDismiss() {
        // Forwards first, then closes; DislikeDialog reports dismissal before its -1 result, so
        // external callbacks get onDislikeSelected(-1, "") after finish() was already requested.
        if (mOnDislikeListener != null) {
            mOnDislikeListener.onDislikeDismiss();
        }
        finish();
    }

    /**
     * Dislike Dialog回调 选择
     */
    @Override
    public void onDislikeSelected(int reason, String selectStr) {
        // Passes the reason through unchanged, including -1 with an empty string for a close
        // without submit.
        if (mOnDislikeListener != null) {
            mOnDislikeListener.onDislikeSelected(reason, selectStr);
        }
    }

    /**
     * Dislike Dialog回调 显示
     */
    @Override
    public void onDislikeShow() {
        if (mOnDislikeListener != null) {
            mOnDislikeListener.onDislikeShow();
        }
    }

    /**
     * Privacy Dialog回调 关闭
     */
    @Override
    public void onPrivacyDialogDismiss() {
        // A privacy dismissal also finishes the activity after forwarding.
        if (mPrivacyDialogCallBack != null) {
            mPrivacyDialogCallBack.onPrivacyDialogDismiss();
        }
        finish();
    }

    @Override
    public void onPrivacyDialogShow() {
        // Forwarded only when a privacy callback has been registered.
        if (mPrivacyDialogCallBack != null) {
            mPrivacyDialogCallBack.onPrivacyDialogShow();
        }
    }

    /**
     * Dislike Dialog的选择回调接口
     */
    public interface DislikeCallback {
        /**
         * Dialog显示
         */
        void onDislikeShow();

        /**
         * Dialog dismiss
         */
        void onDislikeDismiss();

        /**
         * Dialog选择
         *
         * @param reason    关闭原因
         * @param selectStr 关闭原因字符串
         */
        void onDislikeSelected(int reason, String selectStr);
    }

    /**
     * Receives privacy dialog events forwarded by this activity; register it with
     * setPrivacyDialogCallBack before startPrivacy.
     */
    public interface PrivacyDialogCallback {

        /**
         * Dialog显示
         */
        void onPrivacyDialogShow();

        /**
         * Dialog dismiss
         */
        void onPrivacyDialogDismiss();
    }
}
