/*
 * Connects AddCommentActivity's four view fields to views found by id in the given root. It also
 * clears those fields again when unbinding.
 */
package com.xiaomi.glgm.comment.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.glgm.R;

public class AddCommentActivity_ViewBinding implements Unbinder {
    public AddCommentActivity target;

    /**
     * Each lookup is a required one, and the string names the field, which identifies it if the
     * view is missing or has the wrong type.
     */
    public AddCommentActivity_ViewBinding(AddCommentActivity target, View source) {
        this.target = target;
        target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'mRatingBar'", RatingBar.class);
        target.mCommentText = Utils.findRequiredViewAsType(source, R.id.comment_text, "field 'mCommentText'", EditText.class);
        target.mSend = Utils.findRequiredView(source, R.id.send_btn, "field 'mSend'");
        target.btnBack = Utils.findRequiredView(source, R.id.bt_back, "field 'btnBack'");
    }

    @Override
    public void unbind() {
        // The first call releases the target and nulls its view fields. A second call finds target
        // null and throws.
        AddCommentActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mRatingBar = null;
        target.mCommentText = null;
        target.mSend = null;
        target.btnBack = null;
    }
}
