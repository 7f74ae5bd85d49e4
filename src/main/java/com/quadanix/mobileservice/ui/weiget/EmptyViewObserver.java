/*
 * Shows the empty view while the adapter is null or its data list is empty and hides it (GONE)
 * otherwise. The check runs again each time the adapter reports inserted, removed or changed
 * items.
 */
package com.quadanix.mobileservice.ui.weiget;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class EmptyViewObserver extends AdapterObserver {
    private View emptyView;
    private BaseQuickAdapter adapter;

    public EmptyViewObserver(View emptyView, BaseQuickAdapter adapter) {
        this.emptyView = emptyView;
        this.adapter = adapter;
    }

    //数据为空时显示空视图，否则隐藏
    @Override
    public void onChanged() {
        // A null empty view makes this a no-op.
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(adapter == null || adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
