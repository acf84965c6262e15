/*
 * Binds the RecyclerView field of a CommentListFragment from the inflated view and clears it again
 * on unbind; the base binding handles everything else.
 */
package com.xiaomi.glgm.gamedetail.ui;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.fragment.BaseFragment_ViewBinding;

public class CommentListFragment_ViewBinding extends BaseFragment_ViewBinding {
  public CommentListFragment target;

  public CommentListFragment_ViewBinding(CommentListFragment target, View source) {
    super(target, source);

    this.target = target;

    // Finds the view by id and casts it to RecyclerView, failing with the quoted field name if it
    // is missing.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CommentListFragment target = this.target;
    // Unbinding twice throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
