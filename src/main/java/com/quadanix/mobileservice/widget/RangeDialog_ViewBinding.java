/*
 * Attaches a RangeDialog to its layout. Two EditTexts and two plain container views are looked up
 * by id into the dialog's fields, and the cancel and positive views forward debounced clicks to
 * the dialog's onClick. unbind can run only once and undoes every step.
 */
package com.quadanix.mobileservice.widget;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;

public class RangeDialog_ViewBinding implements Unbinder {
  private RangeDialog target;

  private View cancelButton;
  private View positiveButton;

  public RangeDialog_ViewBinding(RangeDialog target, View source) {
    this.target = target;

    View view;
    target.etMax = Utils.findRequiredViewAsType(source, R.id.et_max, "field 'etMax'", EditText.class);
    target.etMin = Utils.findRequiredViewAsType(source, R.id.et_min, "field 'etMin'", EditText.class);
    // The layouts are bound as plain View, so there is no type check, only a check that the id
    // exists.
    target.maxLayout = Utils.findRequiredView(source, R.id._max, "field 'maxLayout'");
    target.minLayout = Utils.findRequiredView(source, R.id._min, "field 'minLayout'");
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.positive, "method 'onClick'");
    positiveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RangeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMax = null;
    target.etMin = null;
    target.maxLayout = null;
    target.minLayout = null;

    // Removing the listeners drops their references to the dialog, so these views no longer keep
    // it reachable.
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    positiveButton.setOnClickListener(null);
    positiveButton = null;
  }
}
