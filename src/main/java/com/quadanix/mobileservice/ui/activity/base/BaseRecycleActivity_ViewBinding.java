/*
 * Fills BaseRecycleActivity's list and refresh fields from the content view and clears them on
 * unbind. Each lookup is required and type-checked, so a layout that lacks either id or uses
 * another view type fails when the activity binds.
 */
package com.quadanix.mobileservice.ui.activity.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.widget.SwipeRefreshView;

public class BaseRecycleActivity_ViewBinding implements Unbinder {
  private BaseRecycleActivity target;

  public BaseRecycleActivity_ViewBinding(BaseRecycleActivity target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.srefresh = Utils.findRequiredViewAsType(source, R.id.srefresh, "field 'srefresh'", SwipeRefreshView.class);
  }

  @Override
  public void unbind() {
    BaseRecycleActivity target = this.target;
    // A second unbind() fails because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.srefresh = null;
  }
}
