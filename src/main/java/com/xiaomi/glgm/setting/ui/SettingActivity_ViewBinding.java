/*
 * Connects SettingActivity's view fields to its layout and releases them again. The constructor
 * looks up each required view by id in the source view and assigns it to the matching public
 * field. unbind clears every field and the stored target, so a second unbind throws. Views with a
 * widget type are checked through findRequiredViewAsType; plain View fields use findRequiredView.
 */
package com.xiaomi.glgm.setting.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.view.ThemedSlideButton;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null afterwards marks the binding as cleared.
     */
    public SettingActivity target;

    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        // In ButterKnife, findRequiredViewAsType throws IllegalStateException, naming the field
        // from the quoted description, when the id is missing or the view has another type, so a
        // layout that lacks any of these ids fails at bind time.
        target.mBackButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'mBackButton'", ImageView.class);
        target.mLayoutMiAccount = Utils.findRequiredViewAsType(source, R.id.layout_account_miaccount, "field 'mLayoutMiAccount'", RelativeLayout.class);
        target.mAccountNumber = Utils.findRequiredViewAsType(source, R.id.login_account_number, "field 'mAccountNumber'", TextView.class);
        target.mClearCache = Utils.findRequiredViewAsType(source, R.id.clear_cache_layout, "field 'mClearCache'", RelativeLayout.class);
        target.mFeedBack = Utils.findRequiredViewAsType(source, R.id.feed_back_layout, "field 'mFeedBack'", RelativeLayout.class);
        target.mCheckUpdate = Utils.findRequiredViewAsType(source, R.id.check_update_layout, "field 'mCheckUpdate'", RelativeLayout.class);
        target.mWifiAutoUpdateCheckBox = Utils.findRequiredViewAsType(source, R.id.wifi_auto_update_slide_btn, "field 'mWifiAutoUpdateCheckBox'", ThemedSlideButton.class);
        target.videoStreamOnTopSlideBtn = Utils.findRequiredViewAsType(source, R.id.video_stream_on_top_slide_btn, "field 'videoStreamOnTopSlideBtn'", ThemedSlideButton.class);
        target.mWifiAutoPlayCheckBox = Utils.findRequiredViewAsType(source, R.id.wifi_auto_play_slide_btn, "field 'mWifiAutoPlayCheckBox'", ThemedSlideButton.class);
        target.autoFollowAfterInstallSlideBtn = Utils.findRequiredViewAsType(source, R.id.auto_follow_after_install_slide_btn, "field 'autoFollowAfterInstallSlideBtn'", ThemedSlideButton.class);
        target.mVersion = Utils.findRequiredViewAsType(source, R.id.setting_android_version, "field 'mVersion'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        // These four fields are typed as plain View, so only their presence is checked, not the
        // widget class.
        target.mNetworkLayer = Utils.findRequiredView(source, R.id.layout_network, "field 'mNetworkLayer'");
        target.videoStreamOnTopLayer = Utils.findRequiredView(source, R.id.layout_video_stream_on_top, "field 'videoStreamOnTopLayer'");
        target.mLayoutUserAgreement = Utils.findRequiredView(source, R.id.layout_user_agreement, "field 'mLayoutUserAgreement'");
        target.mLayoutPrivacyPolicy = Utils.findRequiredView(source, R.id.layout_policy, "field 'mLayoutPrivacyPolicy'");
        target.mNetworkName = Utils.findRequiredViewAsType(source, R.id.network_name, "field 'mNetworkName'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied and the field cleared first, so the check turns a repeated unbind
        // into an IllegalStateException instead of a second pass.
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null, and any code that touches them will get
        // null.
        target.mBackButton = null;
        target.mLayoutMiAccount = null;
        target.mAccountNumber = null;
        target.mClearCache = null;
        target.mFeedBack = null;
        target.mCheckUpdate = null;
        target.mWifiAutoUpdateCheckBox = null;
        target.videoStreamOnTopSlideBtn = null;
        target.mWifiAutoPlayCheckBox = null;
        target.autoFollowAfterInstallSlideBtn = null;
        target.mVersion = null;
        target.mTitle = null;
        target.mNetworkLayer = null;
        target.videoStreamOnTopLayer = null;
        target.mLayoutUserAgreement = null;
        target.mLayoutPrivacyPolicy = null;
        target.mNetworkName = null;
    }
}
