/*
 * Binds the BaseRecyclerView field of a ForumFragment from the inflated view and clears it on
 * unbind; the base binding handles everything else.
 */
package com.xiaomi.glgm.gamedetail.ui;

import android.view.View;

import butterknife.internal.Utils;

import com.xiaomi.glgm.base.fragment.BaseFragment_ViewBinding;
import com.xiaomi.glgm.base.view.BaseRecyclerView;

public class ForumFragment_ViewBinding extends BaseFragment_ViewBinding {
  public ForumFragment target;

  public ForumFragment_ViewBinding(ForumFragment target, View source) {
    super(target, source);

    this.target = target;

    // Finds the view by id and casts it to BaseRecyclerView, failing with the quoted field name if
    // it is missing.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, 2131296453, "field 'mRecyclerView'", BaseRecyclerView.class);
  }

  @Override
  public void unbind() {
    ForumFragment target = this.target;
    // Unbinding twice throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
