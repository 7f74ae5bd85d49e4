/*
 * Wraps an IM Message with an int count so the pair can travel between Android components in a
 * Parcel. The Parcel constructor reads the fields back in the order writeToParcel writes them, and
 * the platform rebuilds instances through CREATOR.
 */
package com.quadanix.mobileservice.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Message;

/**
 * A received IM message with the count of messages still left to receive.
 */
public class ReceiveMessage implements Parcelable {
    private Message message;
    private int left;

    public ReceiveMessage(Message message, int left) {
        this.message = message;
        this.left = left;
    }

    protected ReceiveMessage(Parcel in) {
        // Reads must follow writeToParcel's order, message then left; swapping them would misread
        // the bytes.
        message = in.readParcelable(Message.class.getClassLoader());
        left = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(message, flags);
        dest.writeInt(left);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReceiveMessage> CREATOR = new Creator<ReceiveMessage>() {
        @Override
        public ReceiveMessage createFromParcel(Parcel in) {
            return new ReceiveMessage(in);
        }

        @Override
        public ReceiveMessage[] newArray(int size) {
            return new ReceiveMessage[size];
        }
    };

    public Message getMessage() {
        return message;
    }
}
