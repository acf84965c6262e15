/*
 * Butter Knife binding for MainActivity. The constructor looks up the tab chooser and the
 * activity's content container in the source view and stores them in the target's fields. unbind
 * clears those fields.
 */
package com.xiaomi.glgm;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltarel.widget.TabChooseView;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mTabChooseView = Utils.findRequiredViewAsType(source, R.id.tab_choose_view, "field 'mTabChooseView'", TabChooseView.class);
    target.mActivityContent = Utils.findRequiredViewAsType(source, android.R.id.content, "field 'mActivityContent'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabChooseView = null;
    target.mActivityContent = null;
  }
}
