/*
 * Carries the extra of a refresh notice between components as a Parcel. The outer object holds
 * only the nested Extra, which parcels its id, name and headImg as three strings, and each level
 * is rebuilt through its own CREATOR.
 */
package com.quadanix.mobileservice.bean.ntf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Payload of a contact refresh notice; extra names the person (or group) it concerns.
 */
public class RefreshNtfData implements Parcelable {
    private Extra extra;

    protected RefreshNtfData(Parcel in) {
        // Extra's class loader lets the nested Parcelable be found when the parcel is read back; a
        // null extra written by writeToParcel reads back as null.
        extra = in.readParcelable(Extra.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(extra, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RefreshNtfData> CREATOR = new Creator<RefreshNtfData>() {
        @Override
        public RefreshNtfData createFromParcel(Parcel in) {
            return new RefreshNtfData(in);
        }

        @Override
        public RefreshNtfData[] newArray(int size) {
            return new RefreshNtfData[size];
        }
    };

    public Extra getExtra() {
        return extra;
    }

    /**
     * Has only a Parcel constructor, so new instances come from CREATOR when a parcel is read.
     */
    public static class Extra implements Parcelable {
        private String id;
        private String name;
        private String headImg;

        protected Extra(Parcel in) {
            // Reads the three strings in the order writeToParcel writes them: id, name, headImg.
            id = in.readString();
            name = in.readString();
            headImg = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(headImg);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Extra> CREATOR = new Creator<Extra>() {
            @Override
            public Extra createFromParcel(Parcel in) {
                return new Extra(in);
            }

            @Override
            public Extra[] newArray(int size) {
                return new Extra[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getHeadImg() {
            return headImg;
        }
    }
}
