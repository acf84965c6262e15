/*
 * Binds the homepage fragment's layout to typed view references. inflate builds the view tree and
 * hands it to bind, which finds each required child by ID and passes the references to the private
 * constructor. The search area is wrapped in its own LayoutSearchBinding rather than held as a
 * bare view. The root ConstraintLayout is exposed twice, through getRoot and through
 * homepageLayout.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.fenririx.widget.DragFloatActionButton;
import com.xiaomi.glgm.R;

public final class FragmentHomepageBinding implements ViewBinding {

    @NonNull private final ConstraintLayout rootView;

    @NonNull public final TextView aiEnterBubble;
    @NonNull public final AppBarLayout appBar;
    @NonNull public final TabLayout homeTab;
    @NonNull public final ViewPager2 homeViewpager;
    /**
     * Not a child lookup: bind fills this with the root itself, so it is the same object that
     * getRoot returns.
     */
    @NonNull public final ConstraintLayout homepageLayout;
    @NonNull public final DragFloatActionButton ivFloat;
    @NonNull public final CoordinatorLayout coordinator;
    /**
     * Nested binding built from the child found under the search ID, so that layout's own children
     * are reached through this object.
     */
    @NonNull public final LayoutSearchBinding searchLayout;
    @NonNull public final CollapsingToolbarLayout toolbarLayout;
    /**
     * Captured while the stub is still in the tree. A ViewStub removes itself from its parent once
     * it is inflated, so bind must run before that happens.
     */
    @NonNull public final ViewStub vsBanner;

    /**
     * The parameters come in a different order from the fields. bind passes its arguments by
     * position, so any change to this list must be matched at the call in bind.
     */
    private FragmentHomepageBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull AppBarLayout appBarLayout,
        @NonNull CoordinatorLayout coordinatorLayout,
        @NonNull TabLayout tabLayout,
        @NonNull ViewPager2 viewPager2,
        @NonNull ConstraintLayout constraintLayout,
        @NonNull DragFloatActionButton dragFloatActionButton,
        @NonNull LayoutSearchBinding layoutSearchBinding,
        @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
        @NonNull ViewStub viewStub,
        @NonNull TextView aiEnterBubble) {
        this.rootView = rootView;
        this.aiEnterBubble = aiEnterBubble;
        this.appBar = appBarLayout;
        this.coordinator = coordinatorLayout;
        this.homeTab = tabLayout;
        this.homeViewpager = viewPager2;
        this.homepageLayout = constraintLayout;
        this.ivFloat = dragFloatActionButton;
        this.searchLayout = layoutSearchBinding;
        this.toolbarLayout = collapsingToolbarLayout;
        this.vsBanner = viewStub;
    }

    @NonNull
    public static FragmentHomepageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is not attached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomepageBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        boolean attachToParent
    ) {
        // Always inflates detached and adds the view itself afterwards, while container, when
        // given, still supplies the layout params. container must not be null when attachToParent
        // is true, because addView is called on it.
        View view = inflater.inflate(R.layout.fragment_homepage, container, false);
        if (attachToParent) {
            container.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentHomepageBinding bind(@NonNull View root) {
        // Look up each required child in turn; the first missing one is reported below.
        int id;
        // id is set before each search, so after a break it still names the view that came back
        // null. For example, if the tab and the pager are both absent, id ends at the tab's ID
        // because the block exits there. A view found under an ID but of another class fails with
        // ClassCastException at the assignment, not through this path.
        missingId: {
            id = R.id.x;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(root, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.m0;
            CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(root, id);
            if (coordinatorLayout == null) {
                break missingId;
            }

            id = R.id.U0;
            TabLayout tabLayout = ViewBindings.findChildViewById(root, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.W0;
            ViewPager2 viewPager2 = ViewBindings.findChildViewById(root, id);
            if (viewPager2 == null) {
                break missingId;
            }

            // Uses the root itself rather than a child. A root that is not a ConstraintLayout
            // throws ClassCastException here.
            ConstraintLayout constraintLayout = (ConstraintLayout) root;

            id = R.id.Z1;
            DragFloatActionButton dragFloatActionButton = ViewBindings.findChildViewById(root, id);
            if (dragFloatActionButton == null) {
                break missingId;
            }

            id = R.id.T4;
            View searchView = ViewBindings.findChildViewById(root, id);
            if (searchView == null) {
                break missingId;
            }
            // Hands the found child to the nested binding class, which looks up the search
            // layout's own children.
            LayoutSearchBinding layoutSearchBinding = LayoutSearchBinding.bind(searchView);

            id = R.id.e5;
            CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(root, id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            id = R.id.U7;
            ViewStub bannerStub = ViewBindings.findChildViewById(root, id);
            if (bannerStub == null) {
                break missingId;
            }

            id = R.id.ai_enter_bubble;
            TextView aiEnterBubble = ViewBindings.findChildViewById(root, id);
            if (aiEnterBubble == null) {
                break missingId;
            }

            // Returning inside the block skips the error path below, so that path is reached only
            // by a break.
            return new FragmentHomepageBinding(
                (ConstraintLayout) root,
                appBarLayout,
                coordinatorLayout,
                tabLayout,
                viewPager2,
                constraintLayout,
                dragFloatActionButton,
                layoutSearchBinding,
                collapsingToolbar,
                bannerStub,
                aiEnterBubble
            );
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
