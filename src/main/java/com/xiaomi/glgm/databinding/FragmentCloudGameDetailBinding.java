/*
 * Binds the fragment_cloud_game_detail layout, whose root is a DrawerLayout, to typed fields,
 * including a nested LayoutCloudOptBinding for the included opt layout. inflate builds the tree
 * from R.layout.fragment_cloud_game_detail and passes its root to bind. bind casts the root, runs
 * eleven id lookups in a fixed order, wraps the include in its own binding, and returns a holder
 * or throws naming the first missing id. Because the constructor is private, fields are set only
 * through bind and none is null, while rootView and drawerLayout hold the same object.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.haima.hmcp.widgets.HmcpVideoView;
import com.fenririx.widget.DragFloatActionButton;
import com.xiaomi.glgm.R;

public final class FragmentCloudGameDetailBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    /**
     * This is the same object as rootView, because bind casts the root once and passes it for both
     * parameters.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    /**
     * Built by LayoutCloudOptBinding.bind from the include_opt view, so the children of the
     * included layout are reached through this nested binding, not through fields here.
     */
    @NonNull
    public final LayoutCloudOptBinding includeOpt;

    @NonNull
    public final ImageView ivAlertClose;

    @NonNull
    public final DragFloatActionButton ivOpt;

    @NonNull
    public final ConstraintLayout llLoadingBg;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final FrameLayout timeAlertLayout;

    @NonNull
    public final TextView tvAlert1;

    @NonNull
    public final TextView tvAlert2;

    @NonNull
    public final TextView tvIncrease;

    @NonNull
    public final TextView tvProgress;

    @NonNull
    public final HmcpVideoView videoView;

    private FragmentCloudGameDetailBinding(@NonNull DrawerLayout rootView,
            @NonNull DrawerLayout drawerLayout, @NonNull LayoutCloudOptBinding includeOpt,
            @NonNull ImageView ivAlertClose, @NonNull DragFloatActionButton ivOpt,
            @NonNull ConstraintLayout llLoadingBg, @NonNull ProgressBar progressBar,
            @NonNull FrameLayout timeAlertLayout, @NonNull TextView tvAlert1,
            @NonNull TextView tvAlert2, @NonNull TextView tvIncrease, @NonNull TextView tvProgress,
            @NonNull HmcpVideoView videoView) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.includeOpt = includeOpt;
        this.ivAlertClose = ivAlertClose;
        this.ivOpt = ivOpt;
        this.llLoadingBg = llLoadingBg;
        this.progressBar = progressBar;
        this.timeAlertLayout = timeAlertLayout;
        this.tvAlert1 = tvAlert1;
        this.tvAlert2 = tvAlert2;
        this.tvIncrease = tvIncrease;
        this.tvProgress = tvProgress;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCloudGameDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCloudGameDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; attaching happens by hand below, and
        // attachToParent true with a null parent throws a NullPointerException at addView.
        View root = inflater.inflate(R.layout.fragment_cloud_game_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCloudGameDetailBinding bind(@NonNull View rootView) {
        // id holds the first view id that could not be found.
        int id;
        missingId: {
            // This cast runs before any lookup, so a root of another type throws
            // ClassCastException even when every child is present.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.include_opt;
            // The include is fetched as a plain View because it is only handed to
            // LayoutCloudOptBinding.bind. That nested bind runs before the remaining ten lookups,
            // so any exception it throws leaves this method before they are tried.
            View includeOpt = ViewBindings.findChildViewById(rootView, id);
            if (includeOpt == null) {
                break missingId;
            }
            LayoutCloudOptBinding binding_includeOpt = LayoutCloudOptBinding.bind(includeOpt);

            id = R.id.iv_alert_close;
            ImageView ivAlertClose = ViewBindings.findChildViewById(rootView, id);
            if (ivAlertClose == null) {
                break missingId;
            }

            id = R.id.iv_opt;
            // findChildViewById is generic, so a view of another class under iv_opt throws
            // ClassCastException at this assignment rather than reaching the null check.
            DragFloatActionButton ivOpt = ViewBindings.findChildViewById(rootView, id);
            if (ivOpt == null) {
                break missingId;
            }

            id = R.id.ll_loading_bg;
            ConstraintLayout llLoadingBg = ViewBindings.findChildViewById(rootView, id);
            if (llLoadingBg == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.time_alert_layout;
            FrameLayout timeAlertLayout = ViewBindings.findChildViewById(rootView, id);
            if (timeAlertLayout == null) {
                break missingId;
            }

            id = R.id.tv_alert_1;
            TextView tvAlert1 = ViewBindings.findChildViewById(rootView, id);
            if (tvAlert1 == null) {
                break missingId;
            }

            id = R.id.tv_alert_2;
            TextView tvAlert2 = ViewBindings.findChildViewById(rootView, id);
            if (tvAlert2 == null) {
                break missingId;
            }

            id = R.id.tv_increase;
            TextView tvIncrease = ViewBindings.findChildViewById(rootView, id);
            if (tvIncrease == null) {
                break missingId;
            }

            id = R.id.tv_progress;
            TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
            if (tvProgress == null) {
                break missingId;
            }

            id = R.id.videoView;
            // This is the last lookup. If only videoView is missing, ten views have already been
            // found and discarded, and id is R.id.videoView when the block is left.
            HmcpVideoView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            return new FragmentCloudGameDetailBinding((DrawerLayout) rootView, drawerLayout,
                    binding_includeOpt, ivAlertClose, ivOpt, llLoadingBg, progressBar,
                    timeAlertLayout, tvAlert1, tvAlert2, tvIncrease, tvProgress, videoView);
        }
        // getResourceName turns the failing id into package:type/entry form, for example
        // "<package>:id/videoView", and that name becomes the text of the NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
