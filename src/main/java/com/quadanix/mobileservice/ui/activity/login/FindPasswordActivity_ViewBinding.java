/*
 * Connects FindPasswordActivity to its layout. The constructor looks up the four input fields and
 * two buttons in the given root view, stores them in the activity's fields, and sends clicks to
 * getCode and submit through debouncing listeners. unbind reverses this and works only once: it
 * nulls target and throws IllegalStateException if called again.
 */
package com.quadanix.mobileservice.ui.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;

public class FindPasswordActivity_ViewBinding implements Unbinder {
  private FindPasswordActivity target;

  /**
   * The clickable views are kept only so unbind can detach their listeners.
   */
  private View btnCodeView;

  private View submitView;

  public FindPasswordActivity_ViewBinding(final FindPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.rePassword = Utils.findRequiredViewAsType(source, R.id.re_password, "field 'rePassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_code, "method 'getCode'");
    btnCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam passes the clicked view to getCode as a TextView, which is the button the
        // countdown timer is built on.
        target.getCode(Utils.castParam(v, "doClick", 0, "getCode", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    FindPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes a second unbind call fail at the check
    // above.
    this.target = null;

    target.mobile = null;
    target.code = null;
    target.password = null;
    target.rePassword = null;

    btnCodeView.setOnClickListener(null);
    btnCodeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
