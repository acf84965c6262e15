/*
 * Binds the fragment_me layout to typed fields. inflate builds the tree from R.layout.fragment_me
 * and gives its root to bind. bind looks up twenty-four child views by id in a fixed order and
 * stops at the first one missing. On success every field holds a non-null view and getRoot returns
 * the ConstraintLayout that bind received. On failure a NullPointerException names the missing id.
 * The constructor is private, so bind is the only way to get an instance, and fields never change
 * after it returns.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class FragmentMeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView ben1;

    @NonNull
    public final TextView ben2;

    @NonNull
    public final TextView ben3;

    @NonNull
    public final TextView ben4;

    /**
     * Typed as a plain View, so any view class under header_bg is accepted.
     */
    @NonNull
    public final View headerBg;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final ImageView ivBanner;

    @NonNull
    public final ImageView ivTip;

    @NonNull
    public final LinearLayout layoutTimer;

    @NonNull
    public final TextView meHeader;

    @NonNull
    public final RecyclerView rvProduct;

    @NonNull
    public final TextView tvH;

    @NonNull
    public final TextView tvM;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvPlay;

    /**
     * Held as a Button, not as a TextView. If the view under tv_set is not a Button, bind throws
     * ClassCastException at that lookup.
     */
    @NonNull
    public final Button tvSet;

    @NonNull
    public final TextView tvTip1;

    @NonNull
    public final TextView tvTip2;

    @NonNull
    public final TextView tvTip3;

    @NonNull
    public final TextView tvTitle1;

    @NonNull
    public final TextView tvTitle2;

    @NonNull
    public final TextView tvUid;

    /**
     * viewB and viewT are plain Views like headerBg, so their lookups can fail only by being
     * absent, never by class.
     */
    @NonNull
    public final View viewB;

    @NonNull
    public final View viewT;

    /**
     * Takes the root plus the twenty-four views in the same order bind finds them. The parameters
     * are positional and many share the type TextView, so a reordering here or at the call in bind
     * still compiles but silently swaps fields such as tvTip1 and tvTip2, or tvTitle1 and
     * tvTitle2.
     */
    private FragmentMeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView ben1,
            @NonNull TextView ben2, @NonNull TextView ben3, @NonNull TextView ben4,
            @NonNull View headerBg, @NonNull ImageView ivAvatar, @NonNull ImageView ivBanner,
            @NonNull ImageView ivTip, @NonNull LinearLayout layoutTimer,
            @NonNull TextView meHeader, @NonNull RecyclerView rvProduct, @NonNull TextView tvH,
            @NonNull TextView tvM, @NonNull TextView tvName, @NonNull TextView tvPlay,
            @NonNull Button tvSet, @NonNull TextView tvTip1, @NonNull TextView tvTip2,
            @NonNull TextView tvTip3, @NonNull TextView tvTitle1, @NonNull TextView tvTitle2,
            @NonNull TextView tvUid, @NonNull View viewB, @NonNull View viewT) {
        this.rootView = rootView;
        this.ben1 = ben1;
        this.ben2 = ben2;
        this.ben3 = ben3;
        this.ben4 = ben4;
        this.headerBg = headerBg;
        this.ivAvatar = ivAvatar;
        this.ivBanner = ivBanner;
        this.ivTip = ivTip;
        this.layoutTimer = layoutTimer;
        this.meHeader = meHeader;
        this.rvProduct = rvProduct;
        this.tvH = tvH;
        this.tvM = tvM;
        this.tvName = tvName;
        this.tvPlay = tvPlay;
        this.tvSet = tvSet;
        this.tvTip1 = tvTip1;
        this.tvTip2 = tvTip2;
        this.tvTip3 = tvTip3;
        this.tvTitle1 = tvTitle1;
        this.tvTitle2 = tvTitle2;
        this.tvUid = tvUid;
        this.viewB = viewB;
        this.viewT = viewT;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to derive layout params; attaching is done by hand below, so
        // attachToParent true needs a non-null parent, or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_me, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMeBinding bind(@NonNull View rootView) {
        // id holds the first view id that could not be found.
        int id;
        // A break leaves id on the failing lookup and skips every later one. For example, if ben_1
        // to ben_3 exist but ben_4 does not, id is R.id.ben_4, the remaining twenty lookups never
        // run, and the message ends in "<package>:id/ben_4".
        missingId: {
            id = R.id.ben_1;
            // findChildViewById is generic, so a view of the wrong class under any of these ids
            // throws ClassCastException on assignment rather than taking the break.
            TextView ben1 = ViewBindings.findChildViewById(rootView, id);
            if (ben1 == null) {
                break missingId;
            }

            id = R.id.ben_2;
            TextView ben2 = ViewBindings.findChildViewById(rootView, id);
            if (ben2 == null) {
                break missingId;
            }

            id = R.id.ben_3;
            TextView ben3 = ViewBindings.findChildViewById(rootView, id);
            if (ben3 == null) {
                break missingId;
            }

            id = R.id.ben_4;
            TextView ben4 = ViewBindings.findChildViewById(rootView, id);
            if (ben4 == null) {
                break missingId;
            }

            id = R.id.header_bg;
            View headerBg = ViewBindings.findChildViewById(rootView, id);
            if (headerBg == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.iv_banner;
            ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
            if (ivBanner == null) {
                break missingId;
            }

            id = R.id.iv_tip;
            ImageView ivTip = ViewBindings.findChildViewById(rootView, id);
            if (ivTip == null) {
                break missingId;
            }

            id = R.id.layout_timer;
            LinearLayout layoutTimer = ViewBindings.findChildViewById(rootView, id);
            if (layoutTimer == null) {
                break missingId;
            }

            id = R.id.me_header;
            TextView meHeader = ViewBindings.findChildViewById(rootView, id);
            if (meHeader == null) {
                break missingId;
            }

            id = R.id.rv_product;
            // A RecyclerView is bound here only as a view; nothing in this class sets its adapter
            // or layout manager.
            RecyclerView rvProduct = ViewBindings.findChildViewById(rootView, id);
            if (rvProduct == null) {
                break missingId;
            }

            id = R.id.tv_h;
            TextView tvH = ViewBindings.findChildViewById(rootView, id);
            if (tvH == null) {
                break missingId;
            }

            id = R.id.tv_m;
            TextView tvM = ViewBindings.findChildViewById(rootView, id);
            if (tvM == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_play;
            TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
            if (tvPlay == null) {
                break missingId;
            }

            id = R.id.tv_set;
            // This lookup assigns to a Button, so unlike the neighbouring TextView lookups it also
            // fails when the view under tv_set is a TextView that is not a Button.
            Button tvSet = ViewBindings.findChildViewById(rootView, id);
            if (tvSet == null) {
                break missingId;
            }

            id = R.id.tv_tip_1;
            TextView tvTip1 = ViewBindings.findChildViewById(rootView, id);
            if (tvTip1 == null) {
                break missingId;
            }

            id = R.id.tv_tip_2;
            TextView tvTip2 = ViewBindings.findChildViewById(rootView, id);
            if (tvTip2 == null) {
                break missingId;
            }

            id = R.id.tv_tip_3;
            TextView tvTip3 = ViewBindings.findChildViewById(rootView, id);
            if (tvTip3 == null) {
                break missingId;
            }

            id = R.id.tv_title_1;
            TextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle1 == null) {
                break missingId;
            }

            id = R.id.tv_title_2;
            TextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle2 == null) {
                break missingId;
            }

            id = R.id.tv_uid;
            TextView tvUid = ViewBindings.findChildViewById(rootView, id);
            if (tvUid == null) {
                break missingId;
            }

            id = R.id.view_b;
            View viewB = ViewBindings.findChildViewById(rootView, id);
            if (viewB == null) {
                break missingId;
            }

            id = R.id.view_t;
            // This is the last of the twenty-four lookups; reaching the return below means every
            // field argument is non-null.
            View viewT = ViewBindings.findChildViewById(rootView, id);
            if (viewT == null) {
                break missingId;
            }

            // The root cast comes only after every lookup succeeds, so a root that is not a
            // ConstraintLayout throws ClassCastException rather than the missing-view error.
            return new FragmentMeBinding((ConstraintLayout) rootView, ben1, ben2, ben3, ben4,
                    headerBg, ivAvatar, ivBanner, ivTip, layoutTimer, meHeader, rvProduct, tvH, tvM,
                    tvName, tvPlay, tvSet, tvTip1, tvTip2, tvTip3, tvTitle1, tvTitle2, tvUid, viewB,
                    viewT);
        }
        // getResourceName turns the id left by the break into package:type/entry form, and the
        // NullPointerException message appends that name to the fixed prefix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
