package com.quadanix.mobileservice.bean.ntf;

import android.os.Parcel;

/**
 * Payload of a group refresh notice; the same shape as RefreshNtfData, its extra naming the group.
 */
public class GroupRefreshNtfData extends RefreshNtfData {

    /**
     * Reads only what RefreshNtfData writes; it adds no fields.
     */
    protected GroupRefreshNtfData(Parcel in) {
        super(in);
    }

    /**
     * Its own CREATOR makes unparcelling give this subclass; the inherited one would give a
     * RefreshNtfData.
     */
    public static final Creator<GroupRefreshNtfData> CREATOR = new Creator<GroupRefreshNtfData>() {
        @Override
        public GroupRefreshNtfData createFromParcel(Parcel in) {
            return new GroupRefreshNtfData(in);
        }

        @Override
        public GroupRefreshNtfData[] newArray(int size) {
            return new GroupRefreshNtfData[size];
        }
    };
}
