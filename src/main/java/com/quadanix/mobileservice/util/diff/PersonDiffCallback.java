/*
 * Diffs PersonInfo lists for DiffUtil. Two entries are the same item when their ids match as
 * strings, and two null entries also count as the same item. Their contents match only when both
 * are non-null and the id, name and head image strings are all equal.
 */
package com.quadanix.mobileservice.util.diff;

import android.text.TextUtils;

import com.quadanix.mobileservice.http.rsp.PersonInfo;

import java.util.List;

public class PersonDiffCallback extends ListDiffCallback<PersonInfo> {

    public PersonDiffCallback(List<PersonInfo> oldList, List<PersonInfo> newList) {
        super(oldList, newList);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        PersonInfo oldItem = getOldItem(oldItemPosition);
        PersonInfo newItem = getNewItem(newItemPosition);
        return oldItem == null && newItem == null
                || oldItem != null && newItem != null
                && TextUtils.equals(oldItem.getId(), newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        PersonInfo oldItem = getOldItem(oldItemPosition);
        PersonInfo newItem = getNewItem(newItemPosition);
        // A pair of null entries is the same item but never has the same contents, so such a pair
        // is still reported as changed.
        return oldItem != null && newItem != null
                && TextUtils.equals(oldItem.getId(), newItem.getId())
                && TextUtils.equals(oldItem.getName(), newItem.getName())
                && TextUtils.equals(oldItem.getHeadImg(), newItem.getHeadImg());
    }
}
