/*
 * Looks up the views of the new-service screen in a given root view and stores them into the
 * activity's fields. It routes clicks on the four row layouts and on the marked button to the
 * activity's single onViewClicked handler, which tells them apart by view id. The constructor must
 * run after the activity's layout is in place, because each lookup is required and fails when its
 * id is absent. unbind undoes the work once: it clears the activity fields and detaches the
 * listeners, and a second call throws.
 */
package com.quadanix.mobileservice.ui.activity.service;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;

public class NewServiceActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private NewServiceActivity target;

  /**
   * Clickable views are kept here as well as in the activity so unbind can still detach their
   * listeners after the activity fields are nulled.
   */
  private View viewServiceTargetLayout;

  private View viewServiceContentLayout;

  private View viewServiceProviderLayout;

  private View viewServiceTimeLayout;

  private View viewMarked;

  public NewServiceActivity_ViewBinding(final NewServiceActivity target, View source) {
    this.target = target;

    View view;
    target.serviceTarget = Utils.findRequiredViewAsType(source, R.id.service_target, "field 'serviceTarget'", TextView.class);
    // The same view fills a field and also receives a click listener, so it is found once as a
    // plain View and then cast, not looked up twice. The description string names both uses for
    // the error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.service_target_layout, "field 'serviceTargetLayout' and method 'onViewClicked'");
    target.serviceTargetLayout = Utils.castView(view, R.id.service_target_layout, "field 'serviceTargetLayout'", LinearLayout.class);
    viewServiceTargetLayout = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not run onViewClicked
    // twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.serviceContent = Utils.findRequiredViewAsType(source, R.id.service_content, "field 'serviceContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.service_content_layout, "field 'serviceContentLayout' and method 'onViewClicked'");
    target.serviceContentLayout = Utils.castView(view, R.id.service_content_layout, "field 'serviceContentLayout'", LinearLayout.class);
    viewServiceContentLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.serviceProvider = Utils.findRequiredViewAsType(source, R.id.service_provider, "field 'serviceProvider'", TextView.class);
    view = Utils.findRequiredView(source, R.id.service_provider_layout, "field 'serviceProviderLayout' and method 'onViewClicked'");
    target.serviceProviderLayout = Utils.castView(view, R.id.service_provider_layout, "field 'serviceProviderLayout'", LinearLayout.class);
    viewServiceProviderLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.serviceTime = Utils.findRequiredViewAsType(source, R.id.service_time, "field 'serviceTime'", TextView.class);
    // serviceTimeText is only stored; unlike the layout that follows it, it gets no click
    // listener.
    target.serviceTimeText = Utils.findRequiredViewAsType(source, R.id.service_time_text, "field 'serviceTimeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.service_time_layout, "field 'serviceTimeLayout' and method 'onViewClicked'");
    target.serviceTimeLayout = Utils.castView(view, R.id.service_time_layout, "field 'serviceTimeLayout'", LinearLayout.class);
    viewServiceTimeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.marked, "field 'marked' and method 'onViewClicked'");
    target.marked = Utils.castView(view, R.id.marked, "field 'marked'", Button.class);
    viewMarked = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    NewServiceActivity target = this.target;
    // Copying target to a local first lets the null check reject a second unbind before anything
    // is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serviceTarget = null;
    target.serviceTargetLayout = null;
    target.serviceContent = null;
    target.serviceContentLayout = null;
    target.serviceProvider = null;
    target.serviceProviderLayout = null;
    target.serviceTime = null;
    target.serviceTimeText = null;
    target.serviceTimeLayout = null;
    target.marked = null;

    // Removing each listener drops the anonymous class that holds the activity, so these views no
    // longer keep the activity reachable.
    viewServiceTargetLayout.setOnClickListener(null);
    viewServiceTargetLayout = null;
    viewServiceContentLayout.setOnClickListener(null);
    viewServiceContentLayout = null;
    viewServiceProviderLayout.setOnClickListener(null);
    viewServiceProviderLayout = null;
    viewServiceTimeLayout.setOnClickListener(null);
    viewServiceTimeLayout = null;
    viewMarked.setOnClickListener(null);
    viewMarked = null;
  }
}
