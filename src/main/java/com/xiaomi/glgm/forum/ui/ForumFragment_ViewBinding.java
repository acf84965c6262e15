/*
 * Connects ForumFragment's view fields to views in its inflated layout and disconnects them again.
 * The constructor looks up each view by id, using typed lookups for the pager, indicator, text and
 * image, and the required lookups fail if an id is missing. unbind nulls every field and then lets
 * the base binding release its own fields.
 */
package com.xiaomi.glgm.forum.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.xiaomi.glgm.R;
import com.raltarel.widget.swipe.SwipeControlViewPager;
import com.xiaomi.glgm.base.fragment.BaseFragment_ViewBinding;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ForumFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Non-null from construction until unbind, which uses it to detect a second call.
     */
    public ForumFragment target;

    public ForumFragment_ViewBinding(ForumFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mViewPager'", SwipeControlViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.mi_indicator, "field 'mIndicator'", MagicIndicator.class);
        target.mLoadingCover = Utils.findRequiredView(source, R.id.loading_cover, "field 'mLoadingCover'");
        target.mSearchButton = Utils.findRequiredView(source, R.id.search_button, "field 'mSearchButton'");
        target.searchInputView = Utils.findRequiredView(source, R.id.search_input, "field 'searchInputView'");
        target.mNotificationText = Utils.findRequiredViewAsType(source, R.id.notification_text, "field 'mNotificationText'", TextView.class);
        target.mNotificationImg = Utils.findRequiredViewAsType(source, R.id.notification_image, "field 'mNotificationImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        ForumFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding may be unbound
        // only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.mViewPager = null;
        target.mIndicator = null;
        target.mLoadingCover = null;
        target.mSearchButton = null;
        target.searchInputView = null;
        target.mNotificationText = null;
        target.mNotificationImg = null;

        // The base binding runs last, after this class has released the fields it set.
        super.unbind();
    }
}
