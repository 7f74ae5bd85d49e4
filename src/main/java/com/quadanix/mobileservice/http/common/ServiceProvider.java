/*
 * A provider record that can be built empty and filled through setters, or passed between
 * components in a Parcel. The six strings go out and come back in one order; community and street
 * have setters but no getters here.
 */
package com.quadanix.mobileservice.http.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A community's service provider; street holds the street id.
 */
public class ServiceProvider implements Parcelable {
    private String id;
    private String name;
    private String mobile;
    private String serviceType;
    private String community;
    private String street;

    /**
     * Leaves every field null; name, mobile, service type, community and street can then be set,
     * while id stays null because it has no setter.
     */
    public ServiceProvider() {
    }

    /**
     * Reads id, name, mobile, serviceType, community and street, the exact order writeToParcel
     * uses; a mismatch would shift every later field.
     */
    protected ServiceProvider(Parcel in) {
        id = in.readString();
        name = in.readString();
        mobile = in.readString();
        serviceType = in.readString();
        community = in.readString();
        street = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(serviceType);
        dest.writeString(community);
        dest.writeString(street);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceProvider> CREATOR = new Creator<ServiceProvider>() {
        @Override
        public ServiceProvider createFromParcel(Parcel in) {
            return new ServiceProvider(in);
        }

        @Override
        public ServiceProvider[] newArray(int size) {
            return new ServiceProvider[size];
        }
    };

    /**
     * Null for an instance built with the empty constructor, which has no way to set it.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
