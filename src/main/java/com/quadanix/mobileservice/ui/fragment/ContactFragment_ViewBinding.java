/*
 * Connects ContactFragment's five view fields to the layout and routes clicks on the search layout
 * to onClick. unbind clears the fields and that click listener.
 */
package com.quadanix.mobileservice.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  private View searchLayoutView;

  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'tvRight'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etSeach = Utils.findRequiredViewAsType(source, R.id.et_seach, "field 'etSeach'", TextView.class);
    // The search layout is looked up once, cast for the field, and kept in searchLayoutView so
    // unbind can detach its listener.
    View view = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout' and method 'onClick'");
    target.searchLayout = Utils.castView(view, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
    searchLayoutView = view;
    // A debouncing listener, so a rapid repeat click does not start the search screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ContactFragment target = this.target;
    // A second unbind throws instead of touching a released target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvRight = null;
    target.toolbar = null;
    target.etSeach = null;
    target.searchLayout = null;

    // Removing the listener stops the view from holding a reference to the fragment.
    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
  }
}
