/*
 * Dialog that shows the latest version, a list of new-feature lines and an update-now button, plus
 * a checkbox tied to the shared UpdateSettings mode. onCreate sets the layout, binds the views and
 * then runs initViews, which fills the list and label and wires the checkbox. The checkbox is
 * inverted relative to the stored mode: checked writes mode 1, unchecked writes mode 2, which
 * isAutoUpgradeEnabled reports as enabled. Clicks are tracked with the source string the caller
 * passes in.
 */
package com.xiaomi.glgm.setting.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xiaomi.glgm.R;

import unnamed.ActivityUtils;
import unnamed.ComponentManager;
import unnamed.DensityUtil;
import com.fenririx.Logger;
import unnamed.UpdateSettings;
import unnamed.UpdateTracker;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.cancel)
    public ImageView mCancelBtn;

    @BindView(R.id.update_now)
    public TextView mUpdateNowBtn;

    @BindView(R.id.new_feature_list)
    public ListView mNewFeatureList;

    @BindView(R.id.setting_android_version)
    public TextView mUpdateVersion;

    @BindView(R.id.auto_update_check_box)
    public CheckBox mAutoUpdateCheckBox;

    @BindView(R.id.update_dialog_background)
    public LinearLayout mBackground;

    public String[] newFeatures;
    /**
     * Used only for its context, to read the version label prefix.
     */
    public ComponentManager host;
    /**
     * Run by the update-now button through ActivityUtils.runSafely, before the dialog dismisses.
     */
    public Runnable onUpdateNow;
    public String latestVersion;
    public String source;

    public UpdateDialog(
            Activity context,
            ComponentManager host,
            String source,
            Runnable onUpdateNow,
            String lastVersion,
            String[] newFeatures
    ) {
        super(context);
        this.host = host;
        this.onUpdateNow = onUpdateNow;
        this.source = source;
        this.newFeatures = newFeatures;
        this.latestVersion = lastVersion;
    }

    /**
     * Any exception from UpdateSettings is logged and treated as false; isAutoUpgradeEnabled does
     * the same.
     */
    public final boolean hasAutoUpgradeApps() {
        try {
            return UpdateSettings.getInstance().hasAutoUpgradeApps();
        } catch (Exception e) {
            Logger.error("get auto upgrade apps failed, error: " + e.getMessage());
        }
        return false;
    }

    public final boolean isAutoUpgradeEnabled() {
        try {
            return UpdateSettings.getInstance().getMode() == 2;
        } catch (Exception e) {
            Logger.error("get auto upgrade apps failed, error: " + e.getMessage());
        }
        return false;
    }

    public final void setAutoUpgrade(boolean autoUpgrade) {
        try {
            // Every call also sets the feature enabled, whichever mode it then writes; failures
            // are only logged.
            UpdateSettings.getInstance().setEnabled(true);
            if (autoUpgrade) {
                UpdateSettings.getInstance().setMode(2);
            } else {
                UpdateSettings.getInstance().setMode(1);
            }
        } catch (Exception e) {
            Logger.error("set auto upgrade apps failed, error: " + e.getMessage());
        }
    }

    public void initViews() {
        mCancelBtn.setOnClickListener(this);
        mUpdateNowBtn.setOnClickListener(this);
        // One list row per entry of newFeatures, using the given row layout; a null array throws
        // here.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getContext(), 2131427531,
                newFeatures);

        mNewFeatureList.setAdapter(adapter);
        mUpdateVersion.setText(host.getContext().getResources().getString(2131624135)
                + " " + latestVersion);

        // When unsupported, the background height is set to 385 dp converted to pixels, the
        // checkbox is hidden and the stored mode stays untouched.
        if (!UpdateSettings.getInstance().isSupported()) {
            FrameLayout.LayoutParams backgroundLp = (FrameLayout.LayoutParams) mBackground.getLayoutParams();
            backgroundLp.height = DensityUtil.dp2px(getContext(), 385.0F);
            mBackground.setLayoutParams(backgroundLp);

            mAutoUpdateCheckBox.setVisibility(View.GONE);
        } else {
            // If auto-upgrade apps exist, the checkbox reflects the stored mode; if none exist, it
            // starts unchecked and mode 2 is written to match that state.
            if (hasAutoUpgradeApps()) {
                mAutoUpdateCheckBox.setChecked(!isAutoUpgradeEnabled());
            } else {
                mAutoUpdateCheckBox.setChecked(false);
                setAutoUpgrade(true);
            }
            // The listener is attached after the initial setChecked, so setting the starting state
            // writes nothing more.
            mAutoUpdateCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> {
                setAutoUpgrade(!checked);
            });

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                UpdateTracker.trackCancel(source);
                dismiss();
                break;
            case R.id.update_now:
                UpdateTracker.trackUpdateNow(source);
                // Tracking comes first, then the callback, then the dismiss.
                ActivityUtils.runSafely(onUpdateNow);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before initViews because it dereferences every bound field.
        setContentView(2131427530);
        ButterKnife.bind(this);
        initViews();
    }
}
