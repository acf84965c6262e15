/*
 * Keeps the expanded flag and an expanded-component id for a Material ExpandableWidget. It tells a
 * CoordinatorLayout parent when the flag changes, so views that depend on this one can update.
 * saveState and restoreState pass both values through a Bundle under fixed keys.
 */
package app.expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableHelper {

  private boolean expanded = false;
  private int expandedComponentId = 0;
  private final View view;

  public ExpandableHelper(ExpandableWidget view) {
    // A widget that is not a View throws ClassCastException here.
    this.view = (View) view;
  }

  private void notifyDependents() {
    ViewParent parent = view.getParent();
    // Any parent other than a CoordinatorLayout gets no notification.
    if (parent instanceof CoordinatorLayout) {
      ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
    }
  }

  public int getExpandedComponentId() {
    return expandedComponentId;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void restoreState(Bundle bundle) {
    expanded = bundle.getBoolean("expanded", false);
    expandedComponentId = bundle.getInt("expandedComponentIdHint", 0);
    // Only an expanded restore notifies dependents; a collapsed restore sends nothing.
    if (expanded) {
      notifyDependents();
    }
  }

  public Bundle saveState() {
    Bundle bundle = new Bundle();
    bundle.putBoolean("expanded", expanded);
    bundle.putInt("expandedComponentIdHint", expandedComponentId);
    return bundle;
  }

  /**
   * Sets the expanded state of this Expandable.
   *
   * @param expanded whether or not this Expandable should be in an expanded state
   * @return true if the expanded state changed
   */
  public boolean setExpanded(boolean expanded) {
    if (this.expanded != expanded) {
      this.expanded = expanded;
      notifyDependents();
      return true;
    }
    return false;
  }

  public void setExpandedComponentId(int expandedComponentId) {
    // Changing the id sends no notification.
    this.expandedComponentId = expandedComponentId;
  }
}
