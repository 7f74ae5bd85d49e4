/*
 * A plain address record that moves between screens in a Parcel and whose toString feeds the
 * picker's last level. Its five strings are written and read back in one fixed order, and the
 * no-argument constructor leaves every field null until set.
 */
package com.quadanix.mobileservice.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A service street with its province, city and district.
 */
public class Street implements Parcelable {
    private String id;
    private String province;
    private String city;
    private String district;
    private String street;

    public Street() {
    }

    /**
     * Each readString must stay in step with writeToParcel, so a new field has to be added at the
     * same place in both.
     */
    protected Street(Parcel in) {
        id = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        street = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(id);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(street);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Street> CREATOR = new Creator<Street>() {
        @Override
        public Street createFromParcel(Parcel in) {
            return new Street(in);
        }

        @Override
        public Street[] newArray(int size) {
            return new Street[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /**
     * The street picker shows its last level by this text.
     */
    @Override
    public String toString() {
        // A null street gives an empty string rather than the text "null", so the picker shows a
        // blank entry.
        return street == null ? "" : street;
    }
}
