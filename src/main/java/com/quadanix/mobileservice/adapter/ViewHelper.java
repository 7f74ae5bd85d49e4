/*
 * View holder type that the adapters cast their holders to; it adds nothing to BaseViewHolder.
 */
package com.quadanix.mobileservice.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class ViewHelper extends BaseViewHolder {
    public ViewHelper(View view) {
        super(view);
    }
}
