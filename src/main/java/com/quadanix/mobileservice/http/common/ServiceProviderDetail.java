/*
 * A read-only provider record passed in a Parcel, whose street is a whole Street object rather
 * than an id. Five strings are parcelled as text and the street is nested as its own Parcelable.
 */
package com.quadanix.mobileservice.http.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadanix.mobileservice.bean.Street;

/**
 * A service provider with its street filled in; the same fields as ServiceProvider.
 */
public class ServiceProviderDetail implements Parcelable {
    private String id;
    private String name;
    private String mobile;
    private String serviceType;
    private String community;
    private Street street;

    protected ServiceProviderDetail(Parcel in) {
        id = in.readString();
        name = in.readString();
        mobile = in.readString();
        serviceType = in.readString();
        community = in.readString();
        // Street's class loader lets the nested parcel be rebuilt through Street.CREATOR; it is
        // read last because writeToParcel writes it last.
        street = in.readParcelable(Street.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(serviceType);
        dest.writeString(community);
        dest.writeParcelable(street, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceProviderDetail> CREATOR = new Creator<ServiceProviderDetail>() {
        @Override
        public ServiceProviderDetail createFromParcel(Parcel in) {
            return new ServiceProviderDetail(in);
        }

        @Override
        public ServiceProviderDetail[] newArray(int size) {
            return new ServiceProviderDetail[size];
        }
    };

    /**
     * Only name and street have getters; the other fields travel in the parcel but are not read
     * here.
     */
    public String getName() {
        return name;
    }

    public Street getStreet() {
        return street;
    }
}
