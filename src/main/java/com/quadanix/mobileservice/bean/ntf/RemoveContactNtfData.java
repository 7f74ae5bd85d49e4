/*
 * Moves the id of the user who removed the contact between components as a one-string Parcel. The
 * protected constructor and writeToParcel read and write that single string, and CREATOR rebuilds
 * instances on the receiving side.
 */
package com.quadanix.mobileservice.bean.ntf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Payload of a contact-removal notice: who removed the contact.
 */
public class RemoveContactNtfData implements Parcelable {
    private String sourceUserId;

    protected RemoveContactNtfData(Parcel in) {
        sourceUserId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourceUserId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RemoveContactNtfData> CREATOR = new Creator<RemoveContactNtfData>() {
        @Override
        public RemoveContactNtfData createFromParcel(Parcel in) {
            return new RemoveContactNtfData(in);
        }

        @Override
        public RemoveContactNtfData[] newArray(int size) {
            return new RemoveContactNtfData[size];
        }
    };

    /**
     * Null when the parcel carried a null string.
     */
    public String getSourceUserId() {
        return sourceUserId;
    }
}
