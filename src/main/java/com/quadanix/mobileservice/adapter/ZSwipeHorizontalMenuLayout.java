/*
 * Swipe menu layout whose overrides only call the base class. onFinishInflate is public here so
 * that wrapWithMenu can run it on a layout built in code.
 */
package com.quadanix.mobileservice.adapter;

import android.content.Context;
import android.util.AttributeSet;

import com.tubb.smrv.SwipeHorizontalMenuLayout;

public class ZSwipeHorizontalMenuLayout extends SwipeHorizontalMenuLayout {
    public ZSwipeHorizontalMenuLayout(Context context) {
        super(context);
    }

    public ZSwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZSwipeHorizontalMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public boolean isOpen() {
        return super.isOpen();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
}
