/*
 * Base list screen on the shared activity_recycle layout. It wires a RecyclerView to a
 * subclass-made adapter and a pull-to-refresh view and turns adapter touch events into overridable
 * no-op callbacks. Concrete subclasses must supply createAdapter and onRefresh; load-more and the
 * four click callbacks default to doing nothing.
 */
package com.quadanix.mobileservice.ui.activity.base;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.widget.SwipeRefreshView;

public abstract class BaseRecycleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.recyclerview)
    protected RecyclerView recyclerview;
    @BindView(R.id.srefresh)
    protected SwipeRefreshView srefresh;

    public abstract BaseQuickAdapter createAdapter();


    protected BaseQuickAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recycle;
    }

    @Override
    protected void initData() {
        // Runs after view binding in BaseActivity.onCreate, so recyclerview and srefresh are set;
        // super.initData is not called, and its base body is empty.
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Created before it is attached and kept in the adapter field for subclasses.
        adapter = createAdapter();
        srefresh.setOnRefreshListener(this);
        srefresh.bindRecyclerView(recyclerview);
        recyclerview.setAdapter(adapter);
        // Each callback forwards to this activity's method of the same name, e.g. a tap on row 3
        // calls onSimpleItemClick(adapter, view, 3).
        recyclerview.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                BaseRecycleActivity.this.onSimpleItemClick(adapter, view, position);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                BaseRecycleActivity.this.onItemLongClick(adapter, view, position);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BaseRecycleActivity.this.onItemChildClick(adapter, view, position);
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                BaseRecycleActivity.this.onItemChildLongClick(adapter, view, position);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {

    }

    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

    }

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
