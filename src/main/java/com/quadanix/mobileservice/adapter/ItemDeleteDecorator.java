/*
 * Adapter base that wraps each row of the main item layout in a swipe layout, with a second layout
 * as the right-hand menu. It closes that menu when a row is recycled. getItemView builds rows
 * through inflateWithMenu and wrapWithMenu, and a menu layout id of 0 leaves rows unwrapped.
 */
package com.quadanix.mobileservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.quadanix.mobileservice.R;

import java.util.List;

public abstract class ItemDeleteDecorator<T> extends TypedQuickAdapter<T>{
    /**
     * Layout resource for the swipe menu; 0 means rows get no menu.
     */
    private int menuLayoutId;
    public ItemDeleteDecorator(int layoutResId, int  menuLayoutId, List<T> data) {
        super(layoutResId, data);
        this.menuLayoutId = menuLayoutId;
    }

    public static View inflateWithMenu(int layout, int menuLayoutId, Context context){

        return wrapWithMenu(LayoutInflater.from(context).inflate(layout, null, false), menuLayoutId, context);
    }


    public static View wrapWithMenu(View view, int menuLayoutId, Context context){
        if(menuLayoutId != 0){
            LayoutInflater inflater = LayoutInflater.from(context);
            ZSwipeHorizontalMenuLayout frame = new ZSwipeHorizontalMenuLayout(context);
            // The wrapper becomes the RecyclerView row, so it gets row params: full width, with
            // height taken from its content.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            );
            frame.setLayoutParams(lp);

            View menuView = inflater.inflate(menuLayoutId, frame, false);
            // The menu keeps its own width and fills the row's height.
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            menuView.setLayoutParams(layoutParams);
            view.setId(R.id.smContentView);
            menuView.setId(R.id.smMenuViewRight);
            frame.addView(view);
            frame.addView(menuView);
            // Views built in code never get onFinishInflate from the framework. It is therefore
            // called by hand, after both children have been added with their content and menu ids.
            frame.onFinishInflate();
            return frame;
        }
        return view;
    }

    public int getMenuLayoutId(){
        return menuLayoutId;
    }

    /**
     * Plain item views, built with menu id 0, skip quickClose().
     */
    public void closeMenu(ViewHelper helper){
        // The base adapter's recycling step runs first, then the menu is closed so that a reused
        // row does not appear already swiped open.
        super.onViewRecycled(helper);
        View itemView = helper.itemView;
        if(itemView instanceof SwipeHorizontalMenuLayout){
            ((SwipeHorizontalMenuLayout) itemView).quickClose();
        }
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // Only the adapter's main layout is wrapped; any other layout id goes to the base class
        // unchanged.
        if(layoutResId == this.mLayoutResId){
            return inflateWithMenu(layoutResId, this.getMenuLayoutId(), parent.getContext());
        } else {
            return super.getItemView(layoutResId, parent);
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        // The cast holds because TypedQuickAdapter creates every holder as a ViewHelper.
        this.closeMenu((ViewHelper)holder);
    }

}
