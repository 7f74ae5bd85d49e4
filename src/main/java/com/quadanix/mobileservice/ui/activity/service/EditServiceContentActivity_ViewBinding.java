/*
 * Connects the activity's edit field to the view with id edit, and fails at bind time if that view
 * is missing or is not an EditText. unbind nulls the field and the target, so a second unbind
 * throws IllegalStateException.
 */
package com.quadanix.mobileservice.ui.activity.service;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;

public class EditServiceContentActivity_ViewBinding implements Unbinder {
  private EditServiceContentActivity target;

  public EditServiceContentActivity_ViewBinding(EditServiceContentActivity target, View source) {
    this.target = target;

    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", EditText.class);
  }

  @Override
  public void unbind() {
    EditServiceContentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit = null;
  }
}
