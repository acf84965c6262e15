/*
 * Shows a full-screen reward popup whose image and jump target come from the launching intent's
 * extras. onCreate reads the extras into fields, then bindViews loads the image and makes this
 * activity the click listener for the root, close button and card. Each handled tap records a
 * click event and closes the popup. A tap on the card also opens the jump URL before closing. A
 * page event is recorded on every resume, and finish turns off the closing animation.
 */
package com.xiaomi.glgm.home.ui;

import unnamed.RefEventTracker;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.activity.AppActivity;
import com.xiaomi.glgm.base.http.beans.RefBase;

import unnamed.DeepLinkUtils;
import unnamed.ImageLoader;
import unnamed.StatusBarHelper;

public class NewUserRewardPopupActivity extends AppActivity implements View.OnClickListener {
    public String rewardPopupImage;
    public String rewardPopupJumpUrl;

    public String urlPrefix;

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        RefEventTracker.trackClick(getRefBase(), "back");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A click from any other view id falls through without tracking or closing.
        if (id != R.id.iv_card) {
            if (id != R.id.iv_close) {
                if (id == R.id.rl_root) {
                    RefEventTracker.trackClick(getRefBase(), "activity_root");
                    finish();
                }
            } else {
                RefEventTracker.trackClick(getRefBase(), "icon_close");
                finish();
            }
        } else {
            RefEventTracker.trackClick(getRefBase(), "card");
            // The reward target is opened from this activity, and only then is the popup closed.
            jumpToRewardUrl();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_new_user_reward_popup);
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        StatusBarHelper.setNavigationBarColor(this, getResources().getColor(R.color.transparent));
        // The extras must be read before bindViews, which loads the image from urlPrefix and
        // rewardPopupImage. A missing extra leaves its field null.
        this.urlPrefix = getIntent().getStringExtra("url_prefix");
        // The background extra is read but not used.
        getIntent().getStringExtra("reward_popup_bg");
        this.rewardPopupImage = getIntent().getStringExtra("reward_popup_image");
        this.rewardPopupJumpUrl = getIntent().getStringExtra("reward_popup_jump_url");
        bindViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        RefEventTracker.trackPage(getRefBase());
    }

    public final void jumpToRewardUrl() {
        // The jump is attributed with a fixed RefBase, not with this page's getRefBase().
        DeepLinkUtils.open(this, this.rewardPopupJumpUrl, new RefBase("new_user_task", "popup"));
    }

    public final void bindViews() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_image);
        ImageView cardImage = (ImageView) findViewById(R.id.iv_card);
        findViewById(R.id.rl_root).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        cardImage.setOnClickListener(this);
        ImageLoader.load(imageView, this.urlPrefix, this.rewardPopupImage);
    }
}
