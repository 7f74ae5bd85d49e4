/*
 * Adapter base that makes every view holder a ViewHelper and passes each bind to convertItem with
 * the item already cast to T. Subclasses therefore work only with typed data and ViewHelper
 * holders.
 */
package com.quadanix.mobileservice.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class TypedQuickAdapter<T>
        extends BaseQuickAdapter<T, BaseViewHolder> {

    public TypedQuickAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected ViewHelper newViewHolder(View view) {
        return new ViewHelper(view);
    }

    protected abstract void convertItem(ViewHelper helper, T t);
    @Override
    @SuppressWarnings("unchecked")
    protected void convert(BaseViewHolder helper, final Object item) {
        final ViewHelper viewHelper = (ViewHelper) helper;
        // The cast is unchecked, so an item of another type in the list only fails, with
        // ClassCastException, when convertItem uses it as T.
        final T t = (T) item;
        convertItem(viewHelper, t);
    }
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return this.newViewHolder(view);
    }

}
