/*
 * Wires a HomePagerFragment to its inflated layout. The constructor looks up the pager, the
 * indicator, the unread-count text and two scene views and stores them in the fragment's fields.
 * It then attaches debounced click listeners to three views, and each listener forwards to the
 * fragment's single onClick. unbind reverses all of this, clearing the fragment fields and the
 * listeners before handing over to the base class, and it works only once per binding.
 */
package com.xiaomi.glgm.home.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.glgm.R;
import com.raltarel.widget.swipe.SwipeControlViewPager;
import com.xiaomi.glgm.base.fragment.BaseFragment_ViewBinding;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HomePagerFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Kept so unbind can reach the fragment; it is null after unbinding, which is how a second
     * unbind is detected.
     */
    public HomePagerFragment target;
    /**
     * These view references are held only so unbind can remove their click listeners.
     */
    public View messageView;
    public View searchButtonView;
    public View searchIconView;

    public HomePagerFragment_ViewBinding(final HomePagerFragment target, final View view) {
        // The base binding runs first, so its fields are bound before this class binds its own.
        super(target, view);
        this.target = target;
        // findRequiredView calls throw if the id is missing from the layout, and the quoted text
        // names the field in the error, so a broken layout fails here at bind time.
        target.mViewPager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'mViewPager'", SwipeControlViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(view, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
        target.mNotificationText = Utils.findRequiredViewAsType(view, R.id.unread_number, "field 'mNotificationText'", TextView.class);
        target.veryFirstLoadingScene = Utils.findRequiredView(view, R.id.very_first_loading_scene, "field 'veryFirstLoadingScene'");
        target.errorPageScene = Utils.findRequiredView(view, R.id.search_not_ft_list_view, "field 'errorPageScene'");
        this.messageView = Utils.findRequiredView(view, R.id.message, "method 'onClick'");
        // DebouncingOnClickListener drops rapid repeated clicks, so doClick runs once per burst.
        this.messageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onClick(view);
            }
        });
        this.searchButtonView = Utils.findRequiredView(view, R.id.search_button, "method 'onClick'");
        this.searchButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onClick(view);
            }
        });
        // This is bound to the give_feedback view; like the other two, it passes the clicked view
        // to the same target.onClick.
        this.searchIconView = Utils.findRequiredView(view, R.id.give_feedback, "method 'onClick'");
        this.searchIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy lets this.target be nulled first while the old fragment's fields are still
        // cleared.
        final HomePagerFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mViewPager = null;
        target.mIndicator = null;
        target.mNotificationText = null;
        target.veryFirstLoadingScene = null;
        target.errorPageScene = null;
        // Each listener is detached before its reference is dropped, so the view can no longer
        // call into the fragment.
        this.messageView.setOnClickListener(null);
        this.messageView = null;
        this.searchButtonView.setOnClickListener(null);
        this.searchButtonView = null;
        this.searchIconView.setOnClickListener(null);
        this.searchIconView = null;
        // The base class clears its own bindings last, which reverses the constructor's order.
        super.unbind();
    }
}
