/*
 * Binds RegistActivity's mobile, code and password fields and its agreement checkbox from the root
 * view, and sends clicks on the privacy, code and register views through debouncing listeners. The
 * code button passes the clicked view to getCode as a TextView. unbind clears the four fields and
 * every listener, and throws IllegalStateException once the bindings are already cleared.
 */
package com.quadanix.mobileservice.ui.activity.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;

public class RegistActivity_ViewBinding implements Unbinder {
  private RegistActivity target;

  /**
   * Held only so unbind can detach the listener from each clickable view.
   */
  private View privacyView;

  private View btnCodeView;

  private View registView;

  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    // findRequiredViewAsType fails when the id is missing from the layout or the view is not a
    // CheckBox.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.privacy, "method 'onClick'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_code, "method 'getCode'");
    btnCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam converts the clicked view to a TextView, which getCode uses as the countdown
        // button.
        target.getCode(Utils.castParam(v, "doClick", 0, "getCode", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.regist, "method 'regist'");
    registView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.regist();
      }
    });
  }

  @Override
  public void unbind() {
    RegistActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a second unbind call fail at the check above.
    this.target = null;

    target.mobile = null;
    target.code = null;
    target.password = null;
    target.checkbox = null;

    privacyView.setOnClickListener(null);
    privacyView = null;
    btnCodeView.setOnClickListener(null);
    btnCodeView = null;
    registView.setOnClickListener(null);
    registView = null;
  }
}
