/*
 * Swipe-menu adapter base that, on each bind, also registers a child click on the view with id
 * delete. Taps on that view then reach the adapter's item-child click listener.
 */
package com.quadanix.mobileservice.adapter;

import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseViewHolder;

import com.quadanix.mobileservice.R;

import java.util.List;

public abstract class ZBaseAdapter<T> extends ItemDeleteDecorator<T> {

    public ZBaseAdapter(int layoutResId, int  menuLayoutId, List data) {
        super(layoutResId, menuLayoutId, data);
    }
    public void bindWithDelete(ViewHelper helper, int position, List<Object> payLoads){
        // Base binding runs first, so the item content is converted before the click is
        // registered.
        super.onBindViewHolder(helper, position, payLoads);
        helper.addOnClickListener(R.id.delete);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List payloads) {
        this.bindWithDelete((ViewHelper) holder, position, payloads);
    }
}
