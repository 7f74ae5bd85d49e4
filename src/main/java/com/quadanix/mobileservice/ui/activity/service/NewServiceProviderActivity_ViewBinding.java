/*
 * Finds the four value text views of the provider form and stores them into the activity, then
 * sends clicks on the four row layouts to its onViewClicked, which branches on view id. The rows
 * are kept only as owners of listeners, not as activity fields. unbind clears the fields and
 * listeners once and throws if called again.
 */
package com.quadanix.mobileservice.ui.activity.service;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;

public class NewServiceProviderActivity_ViewBinding implements Unbinder {
  private NewServiceProviderActivity target;

  /**
   * Row views are held here only so unbind can remove their click listeners.
   */
  private View viewType;

  private View viewName;

  private View viewNum;

  private View viewStreet;

  public NewServiceProviderActivity_ViewBinding(final NewServiceProviderActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvStreet = Utils.findRequiredViewAsType(source, R.id.tv_street, "field 'tvStreet'", TextView.class);
    // Only the click is bound for this row. The description names the method for the error raised
    // if the row is missing from the layout.
    view = Utils.findRequiredView(source, R.id.ll_type, "method 'onViewClicked'");
    viewType = view;
    // The debouncing listener drops quick repeat taps, so a double tap does not open two dialogs
    // at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_name, "method 'onViewClicked'");
    viewName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_num, "method 'onViewClicked'");
    viewNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_street, "method 'onViewClicked'");
    viewStreet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    NewServiceProviderActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvType = null;
    target.tvName = null;
    target.tvNum = null;
    target.tvStreet = null;

    // Dropping each listener releases its reference to the activity.
    viewType.setOnClickListener(null);
    viewType = null;
    viewName.setOnClickListener(null);
    viewName = null;
    viewNum.setOnClickListener(null);
    viewNum = null;
    viewStreet.setOnClickListener(null);
    viewStreet = null;
  }
}
