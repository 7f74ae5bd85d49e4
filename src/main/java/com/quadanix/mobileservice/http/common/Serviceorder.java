/*
 * An order record moved between screens in a Parcel: strings for ids and text, a nested PersonInfo
 * for the person served, and dates and status written as Serializable values. The constructor and
 * writeToParcel must list the nine fields in the same order. Only id, person and status have
 * setters, so every other field keeps what the parcel carried.
 */
package com.quadanix.mobileservice.http.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadanix.mobileservice.bean.ServiceorderStatus;
import com.quadanix.mobileservice.http.rsp.PersonInfo;

import java.util.Date;

/**
 * A service order as listed: the person it serves is filled in, community and provider are ids.
 */
public class Serviceorder implements Parcelable {
    private String id;
    private String community;
    private PersonInfo person;
    private String provider;
    private String content;
    private Date startTime;
    private Date endTime;
    private ServiceorderStatus status;
    private Date createdAt;

    protected Serviceorder(Parcel in) {
        id = in.readString();
        community = in.readString();
        // PersonInfo's class loader is needed to rebuild the nested parcelable; a null person
        // written out reads back as null.
        person = in.readParcelable(PersonInfo.class.getClassLoader());
        provider = in.readString();
        content = in.readString();
        // Dates go through Java serialization, so each read is cast back to Date; a null date
        // writes and reads back as null.
        startTime = (Date) in.readSerializable();
        endTime = (Date) in.readSerializable();
        // Enums are Serializable by default, so the status travels the same way as the dates; the
        // cast must match the type written at this position.
        status = (ServiceorderStatus) in.readSerializable();
        createdAt = (Date) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(id);
        dest.writeString(community);
        dest.writeParcelable(person, flags);
        dest.writeString(provider);
        dest.writeString(content);
        dest.writeSerializable(startTime);
        dest.writeSerializable(endTime);
        dest.writeSerializable(status);
        dest.writeSerializable(createdAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Serviceorder> CREATOR = new Creator<Serviceorder>() {
        @Override
        public Serviceorder createFromParcel(Parcel in) {
            return new Serviceorder(in);
        }

        @Override
        public Serviceorder[] newArray(int size) {
            return new Serviceorder[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommunity() {
        return community;
    }

    public PersonInfo getPerson() {
        return person;
    }

    public void setPerson(PersonInfo person) {
        this.person = person;
    }

    public String getProvider() {
        return provider;
    }

    public String getContent() {
        return content;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public ServiceorderStatus getStatus() {
        return status;
    }

    public void setStatus(ServiceorderStatus status) {
        this.status = status;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
