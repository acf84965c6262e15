/*
 * Binds the IM debug screen's layout to typed references: a ConstraintLayout root holding buttons,
 * two edit fields, text views and a scroll view. inflate always inflates detached, then hands the
 * tree to bind. bind looks up all sixteen children by ID in field order and either builds the
 * binding or throws, naming the missing ID. The binding only stores references and sets no
 * listeners or text.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class FragmentImDebugBinding implements ViewBinding {
    /**
     * Set from the view handed to bind, cast to ConstraintLayout, and returned by getRoot.
     */
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final Button btnCancelMatch;

    @NonNull public final Button btnClearMatch;

    @NonNull public final Button btnEnter;

    @NonNull public final Button btnExit;

    @NonNull public final Button btnLogin;

    @NonNull public final Button btnLogout;

    @NonNull public final Button btnSendMsg;

    @NonNull public final Button btnStartMatch;

    /**
     * Typed as AppCompatEditText, so the view under this ID must be that class or a subclass, or
     * bind throws ClassCastException.
     */
    @NonNull public final AppCompatEditText etMsg;

    @NonNull public final AppCompatEditText etRoomId;

    @NonNull public final TextView msgTitle;

    @NonNull public final Button oneshot;

    /**
     * Holds the ScrollView found under its ID. The binding neither scrolls it nor links it to any
     * other view.
     */
    @NonNull public final ScrollView sv;

    @NonNull public final TextView tvContent;

    @NonNull public final TextView tvLoginState;

    @NonNull public final TextView tvRoomInfo;

    /**
     * Only bind calls this, passing arguments in the same positional order as the parameters.
     * Every argument is non-null, because bind leaves the block before construction on any miss.
     */
    private FragmentImDebugBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnCancelMatch, @NonNull Button btnClearMatch, @NonNull Button btnEnter,
            @NonNull Button btnExit, @NonNull Button btnLogin, @NonNull Button btnLogout,
            @NonNull Button btnSendMsg, @NonNull Button btnStartMatch,
            @NonNull AppCompatEditText etMsg, @NonNull AppCompatEditText etRoomId,
            @NonNull TextView msgTitle, @NonNull Button oneshot, @NonNull ScrollView sv,
            @NonNull TextView tvContent, @NonNull TextView tvLoginState,
            @NonNull TextView tvRoomInfo) {
        this.rootView = rootView;
        this.btnCancelMatch = btnCancelMatch;
        this.btnClearMatch = btnClearMatch;
        this.btnEnter = btnEnter;
        this.btnExit = btnExit;
        this.btnLogin = btnLogin;
        this.btnLogout = btnLogout;
        this.btnSendMsg = btnSendMsg;
        this.btnStartMatch = btnStartMatch;
        this.etMsg = etMsg;
        this.etRoomId = etRoomId;
        this.msgTitle = msgTitle;
        this.oneshot = oneshot;
        this.sv = sv;
        this.tvContent = tvContent;
        this.tvLoginState = tvLoginState;
        this.tvRoomInfo = tvRoomInfo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentImDebugBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and false mean the root is not attached and gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentImDebugBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, and when attachToParent is set the view is added by
        // hand, so parent must be non-null in that case.
        View root = inflater.inflate(R.layout.L, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentImDebugBinding bind(@NonNull View rootView) {
        // Look up each required child in turn; the first missing one is reported below.
        int id;
        // Sixteen lookups in a row, each recording its ID in id first, so a break leaves id naming
        // the view that was null. For example, if etMsg and tvContent are both absent, the block
        // breaks at etMsg and tvContent is never searched.
        missingId: {
            id = R.id.N;
            Button btnCancelMatch = ViewBindings.findChildViewById(rootView, id);
            if (btnCancelMatch == null) {
                break missingId;
            }

            id = R.id.O;
            Button btnClearMatch = ViewBindings.findChildViewById(rootView, id);
            if (btnClearMatch == null) {
                break missingId;
            }

            id = R.id.Q;
            Button btnEnter = ViewBindings.findChildViewById(rootView, id);
            if (btnEnter == null) {
                break missingId;
            }

            id = R.id.T;
            Button btnExit = ViewBindings.findChildViewById(rootView, id);
            if (btnExit == null) {
                break missingId;
            }

            id = R.id.V;
            Button btnLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnLogin == null) {
                break missingId;
            }

            id = R.id.W;
            Button btnLogout = ViewBindings.findChildViewById(rootView, id);
            if (btnLogout == null) {
                break missingId;
            }

            id = R.id.a0;
            Button btnSendMsg = ViewBindings.findChildViewById(rootView, id);
            if (btnSendMsg == null) {
                break missingId;
            }

            id = R.id.c0;
            Button btnStartMatch = ViewBindings.findChildViewById(rootView, id);
            if (btnStartMatch == null) {
                break missingId;
            }

            id = R.id.B0;
            AppCompatEditText etMsg = ViewBindings.findChildViewById(rootView, id);
            if (etMsg == null) {
                break missingId;
            }

            id = R.id.C0;
            AppCompatEditText etRoomId = ViewBindings.findChildViewById(rootView, id);
            if (etRoomId == null) {
                break missingId;
            }

            id = R.id.d4;
            TextView msgTitle = ViewBindings.findChildViewById(rootView, id);
            if (msgTitle == null) {
                break missingId;
            }

            id = R.id.j4;
            Button oneshot = ViewBindings.findChildViewById(rootView, id);
            if (oneshot == null) {
                break missingId;
            }

            id = R.id.X4;
            ScrollView sv = ViewBindings.findChildViewById(rootView, id);
            if (sv == null) {
                break missingId;
            }

            id = R.id.R5;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.z6;
            TextView tvLoginState = ViewBindings.findChildViewById(rootView, id);
            if (tvLoginState == null) {
                break missingId;
            }

            id = R.id.m7;
            TextView tvRoomInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvRoomInfo == null) {
                break missingId;
            }

            // Reached only when all sixteen lookups succeeded. The root cast throws
            // ClassCastException if the layout root is not a ConstraintLayout.
            return new FragmentImDebugBinding((ConstraintLayout) rootView, btnCancelMatch,
                    btnClearMatch, btnEnter, btnExit, btnLogin, btnLogout, btnSendMsg, btnStartMatch,
                    etMsg, etRoomId, msgTitle, oneshot, sv, tvContent, tvLoginState, tvRoomInfo);
        }
        // Runs only after a break; getResourceName gives the readable package:type/entry name of
        // the missing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
