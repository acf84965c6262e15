/*
 * Binds PersonalFragment's header views to its fields through ButterKnife's Utils. The constructor
 * first lets IndicatorPagerFragment_ViewBinding bind the inherited views, then looks up seven more
 * by resource id. unbind nulls this class's fields before handing off to the parent's unbind.
 */
package com.xiaomi.glgm.personal.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.fragment.IndicatorPagerFragment_ViewBinding;

public class PersonalFragment_ViewBinding extends IndicatorPagerFragment_ViewBinding {
    public PersonalFragment target;

    public PersonalFragment_ViewBinding(PersonalFragment target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredView throws at bind time if the id is not in the inflated layout, so every
        // id here must exist; the quoted field name appears in that error.
        target.mParent = Utils.findRequiredView(source, R.id.parent, "field 'mParent'");
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mSetting = Utils.findRequiredView(source, R.id.setting, "field 'mSetting'");
        target.mLoginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'mLoginBtn'", ImageView.class);
        target.mUpdateContent = Utils.findRequiredView(source, R.id.update_content, "field 'mUpdateContent'");
        target.mUpdateBadge = Utils.findRequiredViewAsType(source, R.id.app_update_badge, "field 'mUpdateBadge'", TextView.class);
    }

    @Override
    public void unbind() {
        PersonalFragment target = this.target;
        // target is nulled on the first call, so a second unbind call throws instead of clearing
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mParent = null;
        target.mAvatar = null;
        target.mTitle = null;
        target.mSetting = null;
        target.mLoginBtn = null;
        target.mUpdateContent = null;
        target.mUpdateBadge = null;

        super.unbind();
    }
}
