package com.quadanix.mobileservice.ui.weiget;

import androidx.recyclerview.widget.RecyclerView;

/**
 **文件说明：非回调方法添加final修饰，避免重写
 */
public abstract class AdapterObserver extends RecyclerView.AdapterDataObserver {
    //数据变化回调
    @Override
    public abstract void onChanged();

    /**
     * The notifications that change what the adapter holds all end in onChanged(); the move callback does
     * not, because moving items leaves the count unchanged.
     */
    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
        onChanged();
    }

    @Override
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
    }

    // super forwards to the two-argument overload above, which calls onChanged() once.
    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        super.onItemRangeChanged(positionStart, itemCount, payload);
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        onChanged();
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        onChanged();
    }
}
