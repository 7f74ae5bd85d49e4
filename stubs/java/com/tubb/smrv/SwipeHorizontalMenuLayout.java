// Stands in for SwipeMenuRecyclerView's SwipeHorizontalMenuLayout (com.tubb.smrv): a row holding a
// content child first and a right menu second, laid out past the right edge; a left swipe scrolls
// the menu into view.
package com.tubb.smrv;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The menu is shown by scrolling this layout itself: onLayout places the menu just past the right
 * edge, and scrollX between zero and the menu's width uncovers it. A drag starts once a move
 * passes the touch slop and is more horizontal than vertical, which also stops the parent from
 * intercepting. On release the menu animates fully open if more than half of it shows, otherwise
 * closed.
 */
public class SwipeHorizontalMenuLayout extends FrameLayout {
    private final int touchSlop;
    private View menu;
    private float downX, downY, lastX;
    private boolean dragging;
    private ObjectAnimator animator;

    public SwipeHorizontalMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menu = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (menu != null) {
            int width = right - left;
            menu.layout(width, 0, width + menu.getMeasuredWidth(), bottom - top);
        }
    }

    /** Whether the menu is shown, wholly or in part. */
    public boolean isOpen() {
        return getScrollX() > 0;
    }

    /** Hides the menu at once. */
    public void quickClose() {
        if (animator != null) animator.cancel();
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    private void track(MotionEvent event) {
        int menuWidth = menu == null ? 0 : menu.getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    if (animator != null) animator.cancel();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    int x = getScrollX() + (int) (lastX - event.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) scrollSmoothly(getScrollX() > menuWidth / 2 ? menuWidth : 0);
                dragging = false;
                break;
        }
    }

    private void scrollSmoothly(int x) {
        if (animator != null) animator.cancel();
        animator = ObjectAnimator.ofInt(this, "scrollX", x).setDuration(200);
        animator.start();
    }
}
