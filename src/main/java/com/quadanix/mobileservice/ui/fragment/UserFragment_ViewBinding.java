/*
 * Connects UserFragment to its inflated layout. The constructor looks up each annotated view ID in
 * the source view, casts it to the field's type and assigns it to the fragment. For the eight IDs
 * listed in @OnClick it also sets a DebouncingOnClickListener that passes the clicked view to
 * onClick. It keeps its own references to those eight views so that unbind can remove the
 * listeners after it has nulled the fragment's fields. A second unbind throws
 * IllegalStateException.
 */
package com.quadanix.mobileservice.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserFragment_ViewBinding implements Unbinder {
    private UserFragment target;

    /**
     * findRequiredView and findRequiredViewAsType throw when an ID is missing from the layout or
     * has the wrong type, and the quoted field and method names only appear in that error message.
     */
    public UserFragment_ViewBinding(UserFragment target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", CircleImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", TextView.class);
        target.birth = Utils.findRequiredViewAsType(source, R.id.birth, "field 'birth'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.head, "field 'head' and method 'onClick'");
        target.head = Utils.castView(view, R.id.head, "field 'head'", LinearLayout.class);
        // The view is also kept here so that unbind can still reach it after target.head has been
        // set to null.
        headView = view;
        // The debouncing listener filters out rapid repeated taps, so a double tap does not open
        // two dialogs or start two activities.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id._name, "field 'nameLayout' and method 'onClick'");
        target.nameLayout = Utils.castView(view, R.id._name, "field 'nameLayout'", LinearLayout.class);
        nameLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id._sex, "field 'sexLayout' and method 'onClick'");
        target.sexLayout = Utils.castView(view, R.id._sex, "field 'sexLayout'", LinearLayout.class);
        sexLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The birthday row is bound without a listener, because UserFragment sets its click
        // handler itself in initView.
        target.birthLayout = Utils.findRequiredViewAsType(source, R.id._birth, "field 'birthLayout'", LinearLayout.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextView.class);
        view = Utils.findRequiredView(source, R.id._password, "field 'passwordLayout' and method 'onClick'");
        target.passwordLayout = Utils.castView(view, R.id._password, "field 'passwordLayout'", LinearLayout.class);
        passwordLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_schedule, "field 'tvSchedule' and method 'onClick'");
        target.tvSchedule = Utils.castView(view, R.id.tv_schedule, "field 'tvSchedule'", TextView.class);
        scheduleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_about, "field 'tvAbout' and method 'onClick'");
        target.tvAbout = Utils.castView(view, R.id.tv_about, "field 'tvAbout'", TextView.class);
        aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.exit, "field 'exit' and method 'onClick'");
        target.exit = Utils.castView(view, R.id.exit, "field 'exit'", Button.class);
        exitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvStreet = Utils.findRequiredViewAsType(source, R.id.tv_street, "field 'tvStreet'", TextView.class);
        view = Utils.findRequiredView(source, R.id._street, "field 'llstreet' and method 'onClick'");
        // The street row is a plain View in the fragment, so no cast is needed and the view is
        // assigned directly.
        target.llstreet = view;
        streetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy is taken before the field is cleared, so the rest of the method can still
        // null the fragment's fields.
        UserFragment target = this.target;
        // Calling unbind a second time hits this check, because target was already set to null on
        // the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.image = null;
        target.name = null;
        target.sex = null;
        target.birth = null;
        target.title = null;
        target.btnRight = null;
        target.toolbar = null;
        target.head = null;
        target.nameLayout = null;
        target.sexLayout = null;
        target.birthLayout = null;
        target.password = null;
        target.passwordLayout = null;
        target.tvSchedule = null;
        target.tvAbout = null;
        target.exit = null;
        target.tvStreet = null;
        target.llstreet = null;

        // Removing each listener drops the anonymous listener's reference back to the fragment;
        // the stored view is then released as well.
        headView.setOnClickListener(null);
        headView = null;
        nameLayoutView.setOnClickListener(null);
        nameLayoutView = null;
        sexLayoutView.setOnClickListener(null);
        sexLayoutView = null;
        passwordLayoutView.setOnClickListener(null);
        passwordLayoutView = null;
        scheduleView.setOnClickListener(null);
        scheduleView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
        exitView.setOnClickListener(null);
        exitView = null;
        streetView.setOnClickListener(null);
        streetView = null;
    }

    /**
     * These fields keep the eight clickable views for unbind only; the fragment's own fields for
     * them are nulled before they are read here.
     */
    private View headView;
    private View nameLayoutView;
    private View sexLayoutView;
    private View passwordLayoutView;
    private View scheduleView;
    private View aboutView;
    private View exitView;
    private View streetView;
}
