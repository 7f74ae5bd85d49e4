/*
 * Binds LoginActivity's username and password fields and its login button from the root view, and
 * sends clicks on the login, find password and register views through debouncing listeners. The
 * login view is looked up once, then both cast into a Button field and given a listener. unbind
 * clears the activity's fields and removes every listener, and throws IllegalStateException if the
 * bindings are already cleared.
 */
package com.quadanix.mobileservice.ui.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept so unbind can detach the listeners; find password and register have no field on the
   * activity.
   */
  private View loginView;

  private View findPasswordView;

  private View registView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'login'");
    // castView fails if the view with this id is not a Button.
    target.login = Utils.castView(view, R.id.login, "field 'login'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.find_password, "method 'findPassword'");
    findPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.findPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.regist, "method 'register'");
    registView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.register();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is nulled before the rest of the cleanup, a repeated call is caught by the
    // check above.
    this.target = null;

    target.username = null;
    target.password = null;
    target.login = null;

    loginView.setOnClickListener(null);
    loginView = null;
    findPasswordView.setOnClickListener(null);
    findPasswordView = null;
    registView.setOnClickListener(null);
    registView = null;
  }
}
