/*
 * Extends SwipeRefreshLayout so a downward drag also shifts a bound RecyclerView down, and release
 * slides it back to zero. dispatchTouchEvent tracks the press point and the drag, then posts a
 * start message; RefreshHandler expands it into one delayed message per pixel, each setting the
 * list's translation, and stops once the context or list has been collected.
 */
package com.quadanix.mobileservice.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.WeakReference;

public class SwipeRefreshView extends SwipeRefreshLayout {

    private RecyclerView recyclerView;
    private boolean pulling , swipeEnabled = true;
    private float touchDownY;
    /**
     * Last offset applied during a drag; it is carried to the handler in arg1 when the finger
     * lifts.
     */
    int translationOffset;
    private RefreshHandler handler;

    public SwipeRefreshView(Context context) {
        super(context);
        initHandler();
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    private void initHandler (){
        handler = new RefreshHandler(new WeakReference<>(getContext()));
    }

    public void bindRecyclerView(RecyclerView view){
        recyclerView = view;
        handler.setTargetView(new WeakReference<>(view));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeEnabled){
            switch (ev.getAction()){
                case MotionEvent.ACTION_MOVE :{
                    // Compares raw screen Y with the press point; moving up or back to the start
                    // clears pulling, so releasing then posts no return animation.
                    if (ev.getRawY() > touchDownY){
                        translationOffset = getChildAt(1).getBottom();
                        pulling = true;
                        recyclerView.setTranslationY(translationOffset);

                    }else {
                        pulling = false;
                    }
                    break;

                }
                case MotionEvent.ACTION_DOWN:{
                    touchDownY = ev.getRawY();
                    break;
                }
                case MotionEvent.ACTION_UP:{
                    if (pulling){
                        Message message = Message.obtain();
                        // -1 marks the start request; per-step messages always carry a
                        // non-negative translation, so they never collide with it.
                        message.what = -1;
                        message.arg1 = translationOffset;
                        handler.sendMessageDelayed(message,100);
                        pulling = false;
                    }
                    break;
                }
            }
        }


        // Always forwarded, so SwipeRefreshLayout's own refresh gesture still runs alongside the
        // shift.
        return super.dispatchTouchEvent(ev);
    }

    private static class RefreshHandler extends Handler {

        private WeakReference<View> targetView;
        private WeakReference<Context> contextRef;
        public RefreshHandler(WeakReference<Context> weakReference){
            this.contextRef = weakReference;
        }

        public void setTargetView (WeakReference<View> weakReference){
            targetView = weakReference;

        }

        @Override
        public void handleMessage(Message msg) {
            if (contextRef.get() == null || targetView.get() == null){
                return;
            }
            super.handleMessage(msg);

            if (msg.what != -1){
                targetView.get().setTranslationY(msg.what);
            }else {
                // animate the offset back to zero, one pixel per step
                int distance = msg.arg1;
                // For distance 3 this queues what values 3, 2, 1, 0 at 2, 4, 6 and 8 ms, ending at
                // translation zero.
                for (int i = 0 ;i<=distance ; i++){
                    sendEmptyMessageDelayed(distance - i,2 * (i + 1));
                }
            }
        }
    }

    public void setSwipe(boolean enabled) {
        swipeEnabled = enabled;
    }
}
