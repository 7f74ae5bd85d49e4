/*
 * Base DiffUtil callback over an old and a new list, in which a null list counts as empty.
 * Subclasses compare entries through getOldItem and getNewItem. Because a null list reports size
 * zero, DiffUtil never asks for a position in it.
 */
package com.quadanix.mobileservice.util.diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public abstract class ListDiffCallback<T> extends DiffUtil.Callback {

    protected List<T> oldItems;
    protected List<T> newItems;

    public ListDiffCallback(List<T> oldItems, List<T> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems == null ? 0 : oldItems.size();
    }

    protected T getOldItem(int oldItemPosition) {
        return oldItems == null ? null : oldItems.get(oldItemPosition);
    }

    @Override
    public int getNewListSize() {
        return newItems == null ? 0 : newItems.size();
    }

    protected T getNewItem(int newItemPosition) {
        return newItems == null ? null : newItems.get(newItemPosition);
    }
}
