/*
 * Settings screen that binds its rows and slide switches to stored preferences, event tracking and
 * dialogs. onCreate sets a tracking reference, then runs initPresenter, initSettings and
 * initAgreementLinks in that order. The presenter fills the account row through showAccount or
 * showNoAccount. The update module calls back onUpdateAvailable or onForceUpdate, which open the
 * update dialogs. The resumed flag, kept by onResume and onPause, stops the force-update dialog
 * from showing while the screen is not in the foreground.
 */
package com.xiaomi.glgm.setting.ui;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.xiaomi.glgm.MainActivity;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.base.swipeback.BaseSwipeBackActivity;
import com.xiaomi.glgm.base.view.ThemedSlideButton;
import com.xiaomi.glgm.privacy.PrivacyActivity;
import com.xiaomi.glgm.setting.update.UpdateService;

import unnamed.AccountInfo;
import unnamed.AccountView;
import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.AppContext;
import unnamed.ActivityUtils;
import unnamed.ConfigManager;
import unnamed.ConnectionChecker;
import unnamed.RefEventTracker;
import unnamed.ForceUpdateDialog;
import unnamed.GameHistoryRecorder;
import com.fenririx.Logger;
import unnamed.NetworkSelectDialog;
import unnamed.NetworkTypes;
import unnamed.SettingHelper;
import unnamed.SettingPresenter;
import unnamed.ServiceModule;
import unnamed.TrackParams;
import unnamed.ViewUtils;

public class SettingActivity extends BaseSwipeBackActivity implements View.OnClickListener, AccountView,
        ServiceModule.UpdateListener {

    @BindView(R.id.back_button)
    public ImageView mBackButton;

    @BindView(R.id.layout_account_miaccount)
    public RelativeLayout mLayoutMiAccount;

    @BindView(R.id.login_account_number)
    public TextView mAccountNumber;

    @BindView(R.id.clear_cache_layout)
    public RelativeLayout mClearCache;

    @BindView(R.id.feed_back_layout)
    public RelativeLayout mFeedBack;

    @BindView(R.id.check_update_layout)
    public RelativeLayout mCheckUpdate;

    @BindView(R.id.wifi_auto_update_slide_btn)
    public ThemedSlideButton mWifiAutoUpdateCheckBox;

    @BindView(R.id.wifi_auto_play_slide_btn)
    public ThemedSlideButton mWifiAutoPlayCheckBox;

    @BindView(R.id.auto_follow_after_install_slide_btn)
    public ThemedSlideButton autoFollowAfterInstallSlideBtn;

    @BindView(R.id.setting_android_version)
    public TextView mVersion;

    @BindView(R.id.title)
    public TextView mTitle;

    @BindView(R.id.layout_network)
    public View mNetworkLayer;

    @BindView(R.id.layout_user_agreement)
    public View mLayoutUserAgreement;

    @BindView(R.id.layout_policy)
    public View mLayoutPrivacyPolicy;

    @BindView(R.id.network_name)
    public TextView mNetworkName;

    /**
     * Created in initSettings with the network type read at that time; disposed and set to null in
     * onDestroy.
     */
    public NetworkSelectDialog networkDialog;
    /**
     * Passed as the source to each UpdateDialog, which hands it to UpdateTracker on cancel or
     * update-now.
     */
    public String displayMode = "display_by_check";

    @BindView(R.id.layout_video_stream_on_top)
    public View videoStreamOnTopLayer;

    @BindView(R.id.video_stream_on_top_slide_btn)
    public ThemedSlideButton videoStreamOnTopSlideBtn;

    /**
     * Built anew by each onUpdateAvailable call; null until the first one.
     */
    public UpdateDialog updateDialog;
    public ForceUpdateDialog forceUpdateDialog;
    public SettingPresenter presenter;
    public ServiceModule updateManager;
    public SettingHelper settingHelper;

    /**
     * Counts title taps since the last onResume; see onTitleTapped.
     */
    public int debugTapCount = 0;
    /**
     * True between onResume and onPause; guards every attempt to show the force-update dialog.
     */
    public boolean resumed = false;

    @Override
    public void initViews() {
        // Only sets the layout; the @BindView fields must be filled before initSettings runs,
        // since it dereferences them.
        setContentView(2131427371);
    }

    public final void initSettings() {
        mBackButton.setOnClickListener(this);
        mLayoutMiAccount.setOnClickListener(this);
        mClearCache.setOnClickListener(this);
        mFeedBack.setOnClickListener(this);
        mCheckUpdate.setOnClickListener(this);
        // Each switch gets its stored value before its listener is attached, so setting the
        // starting state records no click.
        mWifiAutoUpdateCheckBox.setChecked(AppSettings.isAutoUpdateEnabled());
        mWifiAutoUpdateCheckBox.setOnCheckedListener((isChecked) -> {
            RefBase refBase = getRefBase();
            TrackParams params = TrackParams.create();
            params.put("pos", "setting_wifi_auto_update");
            // v_state records 0 when the switch turns on and 1 when it turns off; the other two
            // tracked switches use the same mapping.
            params.put("v_state", isChecked ? 0 : 1);
            RefEventTracker.track("COUNT_ONLY_CLICK", refBase, params);
            AppSettings.setAutoUpdateEnabled(isChecked);
        });
        videoStreamOnTopSlideBtn.setChecked(AppSettings.isVideoStreamOnTop());
        // Unlike the other switches, this one saves the value without tracking a click.
        videoStreamOnTopSlideBtn.setOnCheckedListener(AppSettings::setVideoStreamOnTop);
        mWifiAutoPlayCheckBox.setChecked(AppSettings.isAutoPlayEnabled(appContext));
        mWifiAutoPlayCheckBox.setOnCheckedListener((isChecked) -> {
            RefBase refBase = getRefBase();
            TrackParams params = TrackParams.create();
            params.put("pos", "setting_wifi_auto_play");
            params.put("v_state", isChecked ? 0 : 1);
            RefEventTracker.track("COUNT_ONLY_CLICK", refBase, params);
            AppSettings.setAutoPlayEnabled(isChecked);
        });
        autoFollowAfterInstallSlideBtn.setChecked(AppSettings.isAutoFavoriteEnabled());
        autoFollowAfterInstallSlideBtn.setOnCheckedListener((isChecked) -> {
            RefBase refBase = getRefBase();
            TrackParams params = TrackParams.create();
            params.put("pos", "setting_auto_follow");
            params.put("v_state", isChecked ? 0 : 1);
            RefEventTracker.track("COUNT_ONLY_CLICK", refBase, params);
            AppSettings.setAutoFavoriteEnabled(isChecked);
        });
        // The callback runs when the force-update dialog confirms: it schedules the update job and
        // then closes this screen.
        forceUpdateDialog = new ForceUpdateDialog(this, () -> {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null) {
                return;
            }
            // Job id 504 identifies the job, so scheduling again with that id replaces a pending
            // one; it runs UpdateService once any network is available.
            jobScheduler.schedule(new JobInfo.Builder(504,
                    new ComponentName(SettingActivity.this, UpdateService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
            // After 200 ms, returns RESULT_OK with extra_finish_for_force_update set to true and
            // finishes.
            appComponents.postDelayed(() -> {
                Intent intent = new Intent();
                intent.putExtra("extra_finish_for_force_update", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }, 200);
        });
        mTitle.setOnClickListener((view) -> {
            onTitleTapped();
        });
        // The type indexes NetworkTypes.networkNames, so it must lie within that array's range or
        // the label lookups throw.
        int currentNetwork = AppSettings.getNetworkType();
        networkDialog = new NetworkSelectDialog(this, currentNetwork);
        mNetworkName.setText(NetworkTypes.networkNames[currentNetwork]);
        mNetworkLayer.setOnClickListener((v) -> {
            // Shows the dialog with the value read when the screen was set up, not the one most
            // recently picked.
            networkDialog.show(currentNetwork);
        });
        // A pick saves the type, clears cached config, flushes game history, updates the label and
        // shows a toast, then starts MainActivity through ConnectionChecker after one second.
        networkDialog.setOnNetworkSelectedListener((network) -> {
            AppSettings.setNetworkType(network);
            ConfigManager.getInstance().clear();
            GameHistoryRecorder.flush();
            mNetworkName.setText(NetworkTypes.networkNames[network]);
            showToast("The network config will take effect in the next launch");
            appComponents.postDelayed(() -> {
                ConnectionChecker.startActivity(this, MainActivity.class);
            }, 1000);
        });
        String version = ConnectionChecker.getVersionName(this);
        String networkName = "";
        // Version label suffix: monkey builds get "<channel>-Monkey-<network>", other non-debug
        // builds get "<channel>-NET-<network>", debug builds show only the version name; e.g.
        // channel "c" with network name "n" appends "c-NET-n".
        if (AppConfig.isMonkey) {
            networkName = AppConfig.channel + "-Monkey-" + NetworkTypes.networkNames[currentNetwork];
        } else if (!AppConfig.isDebug) {
            networkName = AppConfig.channel + "-NET-" + NetworkTypes.networkNames[currentNetwork];
        }
        mVersion.setText(version + networkName);
    }

    /**
     * Every tap counts; debug builds go to handleDebugTap, all others to toggleDebugViews.
     */
    public final void onTitleTapped() {
        debugTapCount++;
        if (AppConfig.isDebug) {
            handleDebugTap();
        } else {
            toggleDebugViews();
        }
    }

    public final void handleDebugTap() {
        // Calls AppContext.toggleDebugMode on each tap from the third onward, so taps 3, 4 and 5
        // each call it.
        if (debugTapCount >= 3) {
            AppContext.toggleDebugMode();
        }
    }

    public final void toggleDebugViews() {
        // Passes false for taps 1 and 2 and true from the third on; the count restarts in
        // onResume.
        ViewUtils.setVisible(debugTapCount >= 3, mNetworkLayer);
        ViewUtils.setVisible(debugTapCount >= 3, videoStreamOnTopLayer);
    }

    public final void initPresenter() {
        // selfRef is set here before SettingHelper receives it; onUpdateAvailable reads it later.
        selfRef = this;
        presenter = new SettingPresenter(getAppComponents(), this);
        presenter.start();
        presenter.loadAccount();
        // The update module comes from the app component registry; onDestroy removes this listener
        // again.
        updateManager = getAppComponents().get(ServiceModule.class);
        updateManager.addListener(this);
        settingHelper = new SettingHelper(appContext, selfRef, presenter);
    }

    public final void initAgreementLinks() {
        // Each link row tracks its click, then opens PrivacyActivity with 0 for the user agreement
        // or 1 for the privacy policy.
        ViewUtils.setOnClickListener((v) -> {
                    RefEventTracker.trackClick(getRefBase(), "setting_user_agreement");
                    PrivacyActivity.Companion.start(this, 0);
                },
                mLayoutUserAgreement);
        ViewUtils.setOnClickListener((v) -> {
                    RefEventTracker.trackClick(getRefBase(), "setting_privacy_policy");
                    PrivacyActivity.Companion.start(this, 1);
                },
                mLayoutPrivacyPolicy);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.clear_cache_layout:
                RefEventTracker.trackClick(getRefBase(), "setting_clear_cache");
                // Clears only when the helper reports a cache; each branch shows its own message.
                if (settingHelper.hasCache()) {
                    settingHelper.clearCache(v.getContext().getApplicationContext());
                    showToast(getString(2131623993));
                } else {
                    showToast(getString(2131623992));
                }
                break;
            case R.id.feed_back_layout:
                RefEventTracker.trackClick(getRefBase(), "setting_feedback");
                settingHelper.openFeedback();
                break;
            case R.id.check_update_layout:
                Logger.info("SettingActivity", "check update");
                RefEventTracker.trackClick(getRefBase(), "setting_check_for_update");
                // With update checks enabled, the close-update file blocks checking with a toast,
                // otherwise checkUpdate runs; with checks disabled, the force-update dialog opens
                // under the same guard as onForceUpdate.
                if (AppSettings.isUpdateCheckEnabled()) {
                    if (AppContext.hasCloseUpdateFile()) {
                        showToast("remove games_close_auto_update file to open update function");
                    } else {
                        updateManager.checkUpdate(appContext);
                    }
                } else {
                    if (forceUpdateDialog != null && !forceUpdateDialog.isShowing() && resumed) {
                        forceUpdateDialog.show();
                    }
                }
                break;
            case R.id.layout_account_miaccount:
                RefEventTracker.trackClick(getRefBase(), "setting_mi_account");
                settingHelper.openMiAccount();
                break;
        }
    }

    @Override
    public void showError() {
        showToast(getString(2131624102));
    }

    @Override
    public void showNoAccount() {
        mAccountNumber.setText(2131624142);
    }

    @Override
    public void showAccount(AccountInfo account) {
        // Passes the no-account string as the fallback text for the nickname.
        ViewUtils.setText(mAccountNumber, account.getNickname(), getString(2131624142));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracking reference is set first because the listeners and onResume read it through
        // getRefBase.
        setRefBase(new RefBase("profile_settings", null));
        // initPresenter runs first so presenter, updateManager and settingHelper exist before any
        // click handler or onResume uses them.
        initPresenter();
        initSettings();
        initAgreementLinks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the update module and disposes the presenter and all three dialogs, any
        // of which may still be null.
        updateManager.removeListener(this);
        ActivityUtils.dispose(presenter);
        ActivityUtils.dispose(updateDialog, networkDialog, forceUpdateDialog);
        networkDialog = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ActivityUtils.dispose(presenter);
    }

    @Override
    public void onResume() {
        super.onResume();
        RefEventTracker.trackPage(getRefBase());
        // Resetting the count makes the three-tap gesture start over each time the screen returns.
        debugTapCount = 0;
        presenter.refresh();
        resumed = true;
    }

    @Override
    public void onRefreshDone() {

    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onUpdateAvailable() {
        // No dialog is built once the activity is finishing or destroyed, since showing a Dialog
        // on it then would fail.
        if (selfRef.isFinishingOrDestroyed()) {
            return;
        }
        // Each call replaces the stored dialog; the display mode is passed as its tracking source,
        // and the version and notes come from the update module.
        updateDialog = new UpdateDialog(this, appComponents, displayMode, updateManager,
                updateManager.getVersionInfo(),
                updateManager.getUpdateNotes());
        // A transparent window background lets only the layout's own background draw.
        updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        updateDialog.show();
    }

    @Override
    public void onForceUpdate() {
        // Shows only while resumed and not already showing, so repeated callbacks do not stack
        // dialogs.
        if (forceUpdateDialog != null && !forceUpdateDialog.isShowing() && resumed) {
            forceUpdateDialog.show();
        }
    }

}
