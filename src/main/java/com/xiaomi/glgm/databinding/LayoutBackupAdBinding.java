/*
 * Binds the backup ad layout: a FrameLayout root with an image and a skip text. The binding is
 * built either by inflating the layout or by wrapping an existing root.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.xiaomi.glgm.R;

/** Binding of layout_backup_ad: the backup ad's image and its skip control. */
public final class LayoutBackupAdBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivContent;

    @NonNull
    public final TextView tvSkip;

    private LayoutBackupAdBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivContent, @NonNull TextView tvSkip) {
        this.rootView = rootView;
        this.ivContent = ivContent;
        this.tvSkip = tvSkip;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutBackupAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lends its layout params during inflation; attaching happens only through
        // addView below.
        View root = inflater.inflate(R.layout.layout_backup_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutBackupAdBinding bind(@NonNull View rootView) {
        // findViewById searches the root and its descendants and yields null for an absent id. The
        // results go into the constructor as they are, and no missing-view exception is thrown.
        return new LayoutBackupAdBinding((FrameLayout) rootView, rootView.findViewById(R.id.iv_content), rootView.findViewById(R.id.tv_skip));
    }
}
