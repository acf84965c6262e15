/*
 * Binds the fragment_game_queue layout to typed fields. inflate builds the tree from
 * R.layout.fragment_game_queue and hands its root to bind, which looks up eleven child views by id
 * in a fixed order. bind either returns a holder with all eleven non-null or throws a
 * NullPointerException naming the first id it could not find. The constructor is private, so bind
 * is the only source of instances. Two of the views are ConstraintLayouts, eight are TextViews,
 * and viewLine is held as a plain View.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class FragmentGameQueueBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout buyLayout;

    @NonNull
    public final ConstraintLayout llVip;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final TextView tvCountDes;

    @NonNull
    public final TextView tvExit;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvTimeDes;

    @NonNull
    public final TextView tvTip;

    @NonNull
    public final TextView tvVip;

    /**
     * Typed as View, so whatever view class the layout uses under view_line is accepted without a
     * cast failure.
     */
    @NonNull
    public final View viewLine;

    private FragmentGameQueueBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout buyLayout, @NonNull ConstraintLayout llVip,
            @NonNull TextView title, @NonNull TextView tvCount, @NonNull TextView tvCountDes,
            @NonNull TextView tvExit, @NonNull TextView tvTime, @NonNull TextView tvTimeDes,
            @NonNull TextView tvTip, @NonNull TextView tvVip, @NonNull View viewLine) {
        this.rootView = rootView;
        this.buyLayout = buyLayout;
        this.llVip = llVip;
        this.title = title;
        this.tvCount = tvCount;
        this.tvCountDes = tvCountDes;
        this.tvExit = tvExit;
        this.tvTime = tvTime;
        this.tvTimeDes = tvTimeDes;
        this.tvTip = tvTip;
        this.tvVip = tvVip;
        this.viewLine = viewLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGameQueueBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGameQueueBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params; attaching is done by hand below, and
        // attachToParent true with a null parent fails with a NullPointerException at addView.
        View root = inflater.inflate(R.layout.fragment_game_queue, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGameQueueBinding bind(@NonNull View rootView) {
        // id holds the first view id that could not be found.
        int id;
        // Each lookup sets id before searching, so the order of these steps decides which id the
        // error names. For example, if buy_layout and ll_vip are found but title is not, id is
        // R.id.title, the eight later lookups are skipped, and the message ends in
        // "<package>:id/title".
        missingId: {
            id = R.id.buy_layout;
            ConstraintLayout buyLayout = ViewBindings.findChildViewById(rootView, id);
            if (buyLayout == null) {
                break missingId;
            }

            id = R.id.ll_vip;
            ConstraintLayout llVip = ViewBindings.findChildViewById(rootView, id);
            if (llVip == null) {
                break missingId;
            }

            id = R.id.title;
            // findChildViewById is generic, so a view under this id that is not a TextView throws
            // ClassCastException on assignment instead of taking the break.
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.tv_count;
            TextView tvCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCount == null) {
                break missingId;
            }

            id = R.id.tv_count_des;
            TextView tvCountDes = ViewBindings.findChildViewById(rootView, id);
            if (tvCountDes == null) {
                break missingId;
            }

            id = R.id.tv_exit;
            TextView tvExit = ViewBindings.findChildViewById(rootView, id);
            if (tvExit == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tv_time_des;
            TextView tvTimeDes = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeDes == null) {
                break missingId;
            }

            id = R.id.tv_tip;
            TextView tvTip = ViewBindings.findChildViewById(rootView, id);
            if (tvTip == null) {
                break missingId;
            }

            id = R.id.tv_vip;
            TextView tvVip = ViewBindings.findChildViewById(rootView, id);
            if (tvVip == null) {
                break missingId;
            }

            id = R.id.view_line;
            View viewLine = ViewBindings.findChildViewById(rootView, id);
            if (viewLine == null) {
                break missingId;
            }

            // The root is cast only after all eleven lookups succeed, so a root that is not a
            // ConstraintLayout throws ClassCastException rather than the missing-view error. The
            // arguments are positional and must follow the constructor's order, because swapping
            // two TextViews would still compile.
            return new FragmentGameQueueBinding((ConstraintLayout) rootView, buyLayout, llVip, title,
                    tvCount, tvCountDes, tvExit, tvTime, tvTimeDes, tvTip, tvVip, viewLine);
        }
        // getResourceName gives the package:type/entry name of the id left by the break, and the
        // thrown message appends it to the fixed prefix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
