/*
 * Binds PupillusActivity's name and image fields and hooks btn_msg and btn_data to its onClick
 * through debouncing listeners. The two buttons have no fields on the activity, so their views are
 * kept here only for unbind, which nulls the fields, removes both listeners and throws if called
 * again.
 */
package com.quadanix.mobileservice.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadanix.mobileservice.R;

public class PupillusActivity_ViewBinding implements Unbinder {

    private PupillusActivity target;

    /**
     * Held only so unbind can detach the listeners; the activity itself keeps no reference to
     * these buttons.
     */
    private View btnMsgView;
    private View btnDataView;

    public PupillusActivity_ViewBinding(final PupillusActivity target, View source) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
        View btnMsg = Utils.findRequiredView(source, R.id.btn_msg, "method 'onClick'");
        btnMsgView = btnMsg;
        btnMsg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View btnData = Utils.findRequiredView(source, R.id.btn_data, "method 'onClick'");
        btnDataView = btnData;
        btnData.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PupillusActivity target = this.target;
        // this.target is nulled just below, so a repeated unbind fails here instead of touching
        // cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.ivImage = null;
        btnMsgView.setOnClickListener(null);
        btnMsgView = null;
        btnDataView.setOnClickListener(null);
        btnDataView = null;
    }
}
