/*
 * Looks up the post detail screen's views by resource id in a source view and stores them in
 * fields of the activity, then clears those fields again on unbind. The constructor fills nine
 * fields in one pass, and unbind nulls the same nine. A binding can be unbound only once, because
 * unbind clears its own target reference first.
 */
package com.xiaomi.glgm.forum.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.glgm.R;

public class PostDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set from construction until unbind. Null means the bindings were already cleared.
     */
    public PostDetailActivity target;

    public PostDetailActivity_ViewBinding(PostDetailActivity target, View source) {
        this.target = target;

        // findRequiredView fails with the quoted field description when the id is absent from
        // source, so binding stops here if the layout lacks any of these views.
        target.mPostDetailRoot = Utils.findRequiredView(source,R.id.root_container,"field 'mPostDetailRoot'");
        target.mProgressContainer = Utils.findRequiredView(source,R.id.loading_container,"field 'mProgressContainer'");
        target.mDefaultError = Utils.findRequiredView(source,R.id.default_error,"field 'mDefaultError'");
        target.mMissingPage = Utils.findRequiredView(source,R.id.missing_page_error,"field 'mMissingPage'");
        target.mContentLayoutRoot = Utils.findRequiredView(source,R.id.content_view_root,"field 'mContentLayoutRoot'");

        // The AsType variant also casts the found view to the given class, so a view of another
        // type under this id fails at bind time.
        target.mCommentET = Utils.findRequiredViewAsType(source,R.id.comment_et,"field 'mCommentET'", EditText.class);
        target.mSendCommentBtn = Utils.findRequiredViewAsType(source,R.id.send_comment,"field 'mSendCommentBtn'", ImageView.class);
        target.mNestedScrollView = Utils.findRequiredViewAsType(source,R.id.contentPanel,"field 'mNestedScrollView'", ObservableScrollView.class);

        target.frameContainer = Utils.findRequiredViewAsType(source,R.id.frame_container,"field 'frameContainer'", ViewGroup.class);

    }

    @Override
    public void unbind() {
        PostDetailActivity target = this.target;
        // A second unbind call fails this check, because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means the activity no longer holds references to these views once
        // they are unbound.
        target.mPostDetailRoot = null;
        target.mProgressContainer = null;
        target.mDefaultError = null;
        target.mMissingPage = null;
        target.mContentLayoutRoot = null;

        target.mCommentET = null;
        target.mSendCommentBtn = null;
        target.mNestedScrollView = null;

        target.frameContainer = null;
    }
}
