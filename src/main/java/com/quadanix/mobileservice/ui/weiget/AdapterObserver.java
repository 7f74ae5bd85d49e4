package com.quadanix.mobileservice.ui.weiget;

import androidx.recyclerview.widget.RecyclerView;

/**
 **文件说明：非回调方法添加final修饰，避免重写
 */
public abstract class AdapterObserver extends RecyclerView.c {
    //数据变化回调
    @Override
    public abstract void a();

    /**
     * The notifications that change what the adapter holds all end in a(); the move callback does
     * not, because moving items leaves the count unchanged.
     */
    @Override
    public final void a(int positionStart, int itemCount) {
        super.a(positionStart, itemCount);
        a();
    }

    @Override
    public final void a(int fromPosition, int toPosition, int itemCount) {
        super.a(fromPosition, toPosition, itemCount);
    }

    @Override
    public final void a(int positionStart, int itemCount, Object payload) {
        super.a(positionStart, itemCount, payload);
        a();
    }

    @Override
    public final void b(int positionStart, int itemCount) {
        super.b(positionStart, itemCount);
        a();
    }

    @Override
    public final void c(int positionStart, int itemCount) {
        super.c(positionStart, itemCount);
        a();
    }
}
