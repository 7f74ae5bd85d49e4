/*
 * Finds the start and end text views and their row layouts in the date screen, stores them into
 * the activity, and routes both row clicks to onViewClicked, which tells them apart by id. unbind
 * clears the four fields and both listeners, and throws if called a second time.
 */
package com.quadanix.mobileservice.ui.activity.service;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;

public class SelectDateActivity_ViewBinding implements Unbinder {
  private SelectDateActivity target;

  /**
   * Kept so unbind can still detach the listener after the activity field is cleared.
   */
  private View viewStartTimeLayout;

  private View viewEndTimeLayout;

  public SelectDateActivity_ViewBinding(final SelectDateActivity target, View source) {
    this.target = target;

    View view;
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    // Found once as a View, then cast to LinearLayout for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.start_time_layout, "field 'startTimeLayout' and method 'onViewClicked'");
    target.startTimeLayout = Utils.castView(view, R.id.start_time_layout, "field 'startTimeLayout'", LinearLayout.class);
    viewStartTimeLayout = view;
    // The debouncing listener drops quick repeat taps, so they do not all reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.end_time_layout, "field 'endTimeLayout' and method 'onViewClicked'");
    target.endTimeLayout = Utils.castView(view, R.id.end_time_layout, "field 'endTimeLayout'", LinearLayout.class);
    viewEndTimeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelectDateActivity target = this.target;
    // A null target means unbind has already run, so a second call fails here before anything is
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startTime = null;
    target.startTimeLayout = null;
    target.endTime = null;
    target.endTimeLayout = null;

    // Removing the listeners releases their reference to the activity.
    viewStartTimeLayout.setOnClickListener(null);
    viewStartTimeLayout = null;
    viewEndTimeLayout.setOnClickListener(null);
    viewEndTimeLayout = null;
  }
}
