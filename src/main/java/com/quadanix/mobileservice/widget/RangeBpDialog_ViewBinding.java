/*
 * Connects a RangeBpDialog to its inflated layout. The constructor finds the four EditTexts by id,
 * stores them in the dialog's fields, and sends clicks on the cancel and positive views to the
 * dialog's onClick. unbind reverses all of this, and it can run only once.
 */
package com.quadanix.mobileservice.widget;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;

public class RangeBpDialog_ViewBinding implements Unbinder {
  private RangeBpDialog target;

  private View cancelButton;
  private View positiveButton;

  public RangeBpDialog_ViewBinding(RangeBpDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not an EditText; the string names the field in
    // that error.
    target.etMaxa = Utils.findRequiredViewAsType(source, R.id.et_maxa, "field 'etMaxa'", EditText.class);
    target.etMina = Utils.findRequiredViewAsType(source, R.id.et_mina, "field 'etMina'", EditText.class);
    target.etMaxb = Utils.findRequiredViewAsType(source, R.id.et_maxb, "field 'etMaxb'", EditText.class);
    target.etMinb = Utils.findRequiredViewAsType(source, R.id.et_minb, "field 'etMinb'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelButton = view;
    // The debouncing listener drops a second click that arrives before the first is handled, so a
    // double tap runs onClick only once.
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
    RangeBpDialog target = this.target;
    // A second unbind throws, because target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMaxa = null;
    target.etMina = null;
    target.etMaxb = null;
    target.etMinb = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
    positiveButton.setOnClickListener(null);
    positiveButton = null;
  }
}
