/*
 * Connects ServiceNotificationActivity's fragment container field to its view, and clears the
 * field again on unbind.
 */
package com.quadanix.mobileservice.ui.activity.service;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;

public class ServiceNotificationActivity_ViewBinding implements Unbinder {
  private ServiceNotificationActivity target;

  public ServiceNotificationActivity_ViewBinding(ServiceNotificationActivity target, View source) {
    this.target = target;

    // Throws if the layout has no such id or the view is not a FrameLayout. The quoted text names
    // the field in that error.
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ServiceNotificationActivity target = this.target;
    // A second unbind fails at once instead of touching a released target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
  }
}
