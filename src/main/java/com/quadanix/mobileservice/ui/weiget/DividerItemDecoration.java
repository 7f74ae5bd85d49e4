/*
 * RecyclerView decoration that draws a solid divider of a given color and thickness after each
 * item. getItemOffsets reserves that thickness below each item in vertical lists, or to its right
 * in horizontal ones. onDraw then paints a divider into the reserved space of each child shown.
 */
package com.quadanix.mobileservice.ui.weiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *文件说明：分割线
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;

    private int orientation;

    /**
     * Reused as the bounds of each child in the draw loops.
     */
    private final Rect mBounds = new Rect();

    public DividerItemDecoration(Context context, int orientation, int color, int size) {
        // The color drawable reports the given size as its intrinsic height and width, which the
        // offsets and the drawing use for vertical and horizontal lists.
        mDivider = new ColorDrawable(color) {
            @Override
            public int getIntrinsicHeight() {
                return size;
            }

            @Override
            public int getIntrinsicWidth() {
                return size;
            }
        };
        // Any value other than LinearLayoutManager.HORIZONTAL or VERTICAL throws here, so the
        // constructor fails too.
        setOrientation(orientation);
    }

    @SuppressLint("NewApi")
    private void drawVertical(Canvas c, RecyclerView parent) {
        // Save and restore keep the clip from spreading to later drawing on the same canvas.
        c.save();
        final int left;
        final int right;
        //noinspection AndroidLintNewApi
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // These bounds include the offset from getItemOffsets, so their bottom edge is the
            // bottom of the reserved divider space.
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Adding the translation makes the divider move with a child that is animating.
            final int bottom = mBounds.bottom + Math.round(ViewCompat.getTranslationY(child));
            // A child whose decorated bottom is 200 with size 2 gets a divider from 198 to 200.
            final int top = bottom - mDivider.getIntrinsicHeight();
            mDivider.setBounds(createRectForView(child, left, top, right, bottom));
            mDivider.draw(c);
        }
        c.restore();
    }

    @SuppressLint("NewApi")
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        c.save();
        final int top;
        final int bottom;
        //noinspection AndroidLintNewApi
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // onDraw has already returned when there is no layout manager, so this call has one.
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            final int right = mBounds.right + Math.round(ViewCompat.getTranslationX(child));
            // The horizontal width comes from the ColorDrawable's intrinsic width, the given size.
            final int left = right - mDivider.getIntrinsicWidth();
            mDivider.setBounds(createRect(left, top, right, bottom));
            mDivider.draw(c);
        }

        c.restore();
    }

    /**
     * Override point for subclasses that want other bounds; the default uses the given edges
     * unchanged.
     */
    protected Rect createRect(int left, int top, int right, int bottom) {
        return new Rect(left, top, right, bottom);
    }

    /**
     * Passes the child to subclasses that size a divider per view; the default ignores it.
     */
    protected Rect createRectForView(View view, int left, int top, int right, int bottom) {
        return createRect(left, top, right, bottom);
    }

    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The space is reserved after every item, the last one included.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Nothing is drawn until a layout manager is set.
        if (parent.getLayoutManager() == null) {
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
}
