/*
 * Finds the activity's layout views by id, assigns them to its annotated fields, and nulls those
 * fields again on unbind. The constructor needs a view hierarchy that already contains every
 * listed id, and unbind works once for each binding.
 */
package com.xiaomi.glgm.comment.ui;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.glgm.R;

public class CommentDetailActivity_ViewBinding implements Unbinder {
  public CommentDetailActivity target;

  /**
   * Each findRequired call throws if its id is missing or has the wrong type, and the quoted field
   * name goes into that error.
   */
  public CommentDetailActivity_ViewBinding(CommentDetailActivity target, View source) {
    this.target = target;

    target.mBackView = Utils.findRequiredView(source, 2131296340, "field 'mBackView'");
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, 2131296662, "field 'mRecyclerView'", RecyclerView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, 2131296422, "field 'mEditText'", EditText.class);
    target.mSendPanel = Utils.findRequiredViewAsType(source, 2131296715, "field 'mSendPanel'", RelativeLayout.class);
    target.mSend = Utils.findRequiredView(source, 2131296344, "field 'mSend'");
    target.mContentLayoutRoot = Utils.findRequiredView(source, 2131296370, "field 'mContentLayoutRoot'");
    target.mProgressContainer = Utils.findRequiredView(source, 2131296637, "field 'mProgressContainer'");
    target.mDefaultError = Utils.findRequiredView(source, 2131296402, "field 'mDefaultError'");
    target.mMissingPage = Utils.findRequiredView(source, 2131296573, "field 'mMissingPage'");
  }

  @Override
  public void unbind() {
    CommentDetailActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity drops its references to the views.
    target.mBackView = null;
    target.mTitleView = null;
    target.mRecyclerView = null;
    target.mEditText = null;
    target.mSendPanel = null;
    target.mSend = null;
    target.mContentLayoutRoot = null;
    target.mProgressContainer = null;
    target.mDefaultError = null;
    target.mMissingPage = null;
  }
}
