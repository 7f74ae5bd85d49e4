/*
 * Connects PersonDetailActivity's annotated fields to the views in its layout and routes their
 * clicks to its onClick. Each clickable view is looked up, cast to its field type, stored both in
 * the field and in a local reference, and given a debouncing listener that forwards to
 * target.onClick; name is bound without a listener. unbind reverses this by clearing every field
 * and detaching each listener through the stored references, and it throws if called twice.
 */
package com.quadanix.mobileservice.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;

import io.rong.imkit.widget.AsyncImageView;

public class PersonDetailActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null value marks the bindings as already cleared.
     */
    private PersonDetailActivity target;

    /**
     * These references outlive the target's fields, so unbind can still remove each listener after
     * those fields are nulled.
     */
    private View btnLeftView;
    private View titleView;
    private View btnRightView;
    private View toolbarView;
    private View headView;
    private View sendMsgView;
    private View healthDataView;

    public PersonDetailActivity_ViewBinding(final PersonDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing and castView throws if the view is not the
        // field's type, so a layout mismatch fails here rather than later as a null.
        view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onClick'");
        target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", TextView.class);
        btnLeftView = view;
        // The debouncing listener drops a click that follows another too quickly, which keeps a
        // fast double tap from running onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'onClick'");
        target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onClick'");
        target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", TextView.class);
        btnRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This click listener on the toolbar itself is separate from the navigation-icon listener
        // that initData sets to finish the screen.
        view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onClick'");
        target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        toolbarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.head, "field 'head' and method 'onClick'");
        target.head = Utils.castView(view, R.id.head, "field 'head'", AsyncImageView.class);
        headView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // send_msg is the only view whose click onClick acts on; the other forwarded clicks fall
        // through its switch.
        view = Utils.findRequiredView(source, R.id.send_msg, "field 'sendMsg' and method 'onClick'");
        target.sendMsg = Utils.castView(view, R.id.send_msg, "field 'sendMsg'", TextView.class);
        sendMsgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.health_data, "field 'healthData' and method 'onClick'");
        target.healthData = Utils.castView(view, R.id.health_data, "field 'healthData'", TextView.class);
        healthDataView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // name takes no clicks, so only the field is bound and no reference is kept for unbind.
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        PersonDetailActivity target = this.target;
        // A second unbind throws here because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to the layout's views.
        target.btnLeft = null;
        target.title = null;
        target.btnRight = null;
        target.toolbar = null;
        target.head = null;
        target.sendMsg = null;
        target.healthData = null;
        target.name = null;

        // Listeners are removed through the stored view references, since the target's fields are
        // already null.
        btnLeftView.setOnClickListener(null);
        btnLeftView = null;
        titleView.setOnClickListener(null);
        titleView = null;
        btnRightView.setOnClickListener(null);
        btnRightView = null;
        toolbarView.setOnClickListener(null);
        toolbarView = null;
        headView.setOnClickListener(null);
        headView = null;
        sendMsgView.setOnClickListener(null);
        sendMsgView = null;
        healthDataView.setOnClickListener(null);
        healthDataView = null;
    }
}
