/*
 * Connects fragmentContainer to the view with id fragment_container, and fails at bind time if
 * that view is missing or is not a FrameLayout. unbind nulls the field and the target, so calling
 * it a second time throws IllegalStateException.
 */
package com.quadanix.mobileservice.ui.activity.service;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;

public class HistoryServiceActivity_ViewBinding implements Unbinder {
  private HistoryServiceActivity target;

  public HistoryServiceActivity_ViewBinding(HistoryServiceActivity target, View source) {
    this.target = target;

    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    HistoryServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
  }
}
