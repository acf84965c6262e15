/*
 * Attaches MessagePagerActivity's back view and title view by id from a source view, and clears
 * both again on unbind.
 */
package com.xiaomi.glgm.message.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.glgm.R;

public class MessagePagerActivity_ViewBinding implements Unbinder {
    public MessagePagerActivity target;

    public MessagePagerActivity_ViewBinding(MessagePagerActivity target, View source) {
        this.target = target;

        // Butter Knife's findRequiredView throws if the id is absent, using the quoted field name
        // in the message.
        target.mBackView = Utils.findRequiredView(source, 2131296340, "field 'mBackView'");
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    }

    @Override
    public void unbind() {
        MessagePagerActivity target = this.target;
        // A second unbind throws because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackView = null;
        target.mTitleView = null;
    }
}
