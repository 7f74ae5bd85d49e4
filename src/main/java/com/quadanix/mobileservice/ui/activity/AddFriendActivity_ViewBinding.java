/*
 * Assigns the title, toolbar, input and right-button views to the activity. It also connects the
 * right button to the activity's onClick through a DebouncingOnClickListener, which drops rapid
 * repeated clicks. The button view is kept so unbind can remove that listener as well as null the
 * fields. unbind runs once and throws IllegalStateException if repeated.
 */
package com.quadanix.mobileservice.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;

public class AddFriendActivity_ViewBinding implements Unbinder {
  private AddFriendActivity target;

  private View btnRightView;

  public AddFriendActivity_ViewBinding(AddFriendActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editDevice = Utils.findRequiredViewAsType(source, R.id.edit_device, "field 'editDevice'", EditText.class);
    View view;
    // One lookup serves both the field and the click method, so the failure description names
    // both.
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onClick'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", TextView.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.toolbar = null;
    target.editDevice = null;
    target.btnRight = null;

    // Removing the listener stops later clicks from calling onClick on an activity whose view
    // fields are now null.
    btnRightView.setOnClickListener(null);
    btnRightView = null;
  }
}
