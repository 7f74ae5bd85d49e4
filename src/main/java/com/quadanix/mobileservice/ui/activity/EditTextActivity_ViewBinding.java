/*
 * Binds the title, right button, toolbar and the edit_device input of the editor screen to the
 * activity's fields, requiring each view to exist with the given type. unbind clears the four
 * fields and the target; a second call throws IllegalStateException.
 */
package com.quadanix.mobileservice.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;

public class EditTextActivity_ViewBinding implements Unbinder {
  private EditTextActivity target;

  public EditTextActivity_ViewBinding(EditTextActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit_device, "field 'edit'", EditText.class);
  }

  @Override
  public void unbind() {
    EditTextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.btnRight = null;
    target.toolbar = null;
    target.edit = null;
  }
}
