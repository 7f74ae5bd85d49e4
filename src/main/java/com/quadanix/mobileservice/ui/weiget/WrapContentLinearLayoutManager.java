/*
 * LinearLayoutManager whose layout pass catches an IndexOutOfBoundsException from the superclass
 * and logs it rather than letting it escape. Other exceptions still propagate.
 */
package com.quadanix.mobileservice.ui.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //布局子项时忽略数据不一致导致的越界异常，避免crash
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The exception is swallowed here, and that layout pass ends where the superclass
            // stopped.
            Log.e("probe", "meet a IOOBE in RecyclerView");
        }
    }
}
