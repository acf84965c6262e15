/*
 * Fills UpdateDialog's six view fields from a source view by id and clears them on unbind. Each
 * lookup requires the view to exist with the given type. unbind nulls the stored target first, so
 * a second call throws IllegalStateException.
 */
package com.xiaomi.glgm.setting.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.glgm.R;

public class UpdateDialog_ViewBinding implements Unbinder {
    public UpdateDialog target;

    public UpdateDialog_ViewBinding(UpdateDialog target, View source) {
        this.target = target;

        target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancelBtn'", ImageView.class);
        target.mUpdateNowBtn = Utils.findRequiredViewAsType(source, R.id.update_now, "field 'mUpdateNowBtn'", TextView.class);
        target.mNewFeatureList = Utils.findRequiredViewAsType(source, R.id.new_feature_list, "field 'mNewFeatureList'", ListView.class);
        // The settings screen uses the same setting_android_version id; here it labels the
        // dialog's version line.
        target.mUpdateVersion = Utils.findRequiredViewAsType(source, R.id.setting_android_version, "field 'mUpdateVersion'", TextView.class);
        target.mAutoUpdateCheckBox = Utils.findRequiredViewAsType(source, R.id.auto_update_check_box, "field 'mAutoUpdateCheckBox'", CheckBox.class);
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.update_dialog_background, "field 'mBackground'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        UpdateDialog target = this.target;
        // A cleared target means unbind already ran once, and calling it again is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the dialog's view fields are null, so initViews and onClick must not run on
        // it again.
        target.mCancelBtn = null;
        target.mUpdateNowBtn = null;
        target.mNewFeatureList = null;
        target.mUpdateVersion = null;
        target.mAutoUpdateCheckBox = null;
        target.mBackground = null;
    }
}
