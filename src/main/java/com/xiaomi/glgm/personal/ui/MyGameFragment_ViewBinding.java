/*
 * Looks up the four required views of MyGameFragment by id in the given root view and assigns them
 * to its fields, then sets those fields back to null on unbind.
 */
package com.xiaomi.glgm.personal.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.raltarel.widget.swipe.OffsetSwipyRefreshLayout;
import com.xiaomi.glgm.base.fragment.BaseFragment_ViewBinding;
import com.xiaomi.glgm.base.view.BaseRecyclerView;

public class MyGameFragment_ViewBinding extends BaseFragment_ViewBinding {
  public MyGameFragment target;

  public MyGameFragment_ViewBinding(MyGameFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type; the quoted
    // field description is used in that failure message.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, 2131296663, "field 'mRefreshLayout'", OffsetSwipyRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, 2131296756, "field 'mRecyclerView'", BaseRecyclerView.class);
    target.mNoLogin = Utils.findRequiredViewAsType(source, 2131296598, "field 'mNoLogin'", TextView.class);
    target.mLoginTextBtn = Utils.findRequiredViewAsType(source, 2131296561, "field 'mLoginTextBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    // unbind may run only once. The target is cleared first, so a second call throws; then every
    // bound field is nulled and the base class releases its own bindings.
    MyGameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mNoLogin = null;
    target.mLoginTextBtn = null;

    super.unbind();
  }
}
