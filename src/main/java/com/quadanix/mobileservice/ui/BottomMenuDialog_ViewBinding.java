/*
 * Fills the dialog's list and bottomButton fields by looking up required views in source, and
 * fails if an id is absent or the view has the wrong type. unbind nulls both fields and may run
 * only once; a second call throws IllegalStateException.
 */
package com.quadanix.mobileservice.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;

public class BottomMenuDialog_ViewBinding implements Unbinder {
  private BottomMenuDialog target;

  public BottomMenuDialog_ViewBinding(BottomMenuDialog target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.bottomButton = Utils.findRequiredViewAsType(source, R.id.bottom_button, "field 'bottomButton'", TextView.class);
  }

  @Override
  public void unbind() {
    BottomMenuDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.bottomButton = null;
  }
}
