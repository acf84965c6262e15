/*
 * Resolves the parts of an inflated ad layout from a NativeViewBinder's ids into typed fields,
 * which AdRenderer.bind then fills and registers. Lookups never throw on a missing or mismatched
 * view; they leave the field null, and callers check for null.
 */
package com.xiaomi.miglobaladsdk.nativead.streamad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/** The parts of one inflated native ad layout, found by the binder's ids. */
public class NativeViewHolder {
    public View mainView;
    public TextView titleView;
    public TextView summaryView;
    public ViewGroup mediaView;
    public ViewGroup iconView;
    public Button callToActionView;
    public View dislikeView;
    public ViewGroup adChoicesContainerView;
    public ViewGroup extraContainerView;

    private NativeViewHolder() {
    }

    /** Views the layout lacks, or of another type, stay null. */
    public static NativeViewHolder fromAdViewBinder(View view, NativeViewBinder binder) {
        NativeViewHolder h = new NativeViewHolder();
        // Unlike the other parts, this lookup is not guarded against a 0 id.
        View parent = view.findViewById(binder.parentId);
        // The root stands in as the main view, so mainView is never null for a non-null layout.
        h.mainView = parent != null ? parent : view;
        h.titleView = find(view, binder.titleId, TextView.class);
        h.summaryView = find(view, binder.summaryId, TextView.class);
        h.mediaView = find(view, binder.mediaId, ViewGroup.class);
        h.iconView = find(view, binder.iconId, ViewGroup.class);
        h.callToActionView = find(view, binder.callToActionId, Button.class);
        h.dislikeView = find(view, binder.dislikeId, View.class);
        h.adChoicesContainerView = find(view, binder.adChoicesContainerId, ViewGroup.class);
        h.extraContainerView = find(view, binder.extraContainerId, ViewGroup.class);
        return h;
    }

    private static <T> T find(View root, int id, Class<T> type) {
        // A 0 id means the part is unset; isInstance rejects both null and wrong types, so no cast
        // can fail. For example, a call-to-action id that points at a plain TextView leaves
        // callToActionView null, and AdRenderer neither fills nor registers it.
        View v = id != 0 ? root.findViewById(id) : null;
        return type.isInstance(v) ? type.cast(v) : null;
    }
}
