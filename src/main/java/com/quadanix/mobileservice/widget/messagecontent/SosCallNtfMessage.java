/*
 * Decodes an SOS call notification under the "SosCallNtf" tag, keeping only the "content" string
 * from its JSON payload. That string is the sole field written to and read from a parcel, and
 * encode always returns an empty array.
 */
package com.quadanix.mobileservice.widget.messagecontent;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "SosCallNtf", flag = MessageTag.NONE)
public class SosCallNtfMessage extends MessageContent {
    public static final Parcelable.Creator<SosCallNtfMessage> CREATOR = new Parcelable.Creator<SosCallNtfMessage>() {
        @Override
        public SosCallNtfMessage createFromParcel(Parcel parcel) {
            return new SosCallNtfMessage(parcel);
        }

        @Override
        public SosCallNtfMessage[] newArray(int size) {
            return new SosCallNtfMessage[size];
        }
    };
    private String data;
    private String content;
    private SosCallNtfMessage sosCallNtfMessage;

    protected SosCallNtfMessage(Parcel in) {
        content = in.readString();
    }

    public SosCallNtfMessage(byte[] data) {
        // Decoding errors are swallowed, leaving content null.
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // The has check guards the read, so a payload without the key leaves content null
            // instead of an empty string.
            if (jsonObject.has("content"))
                content = jsonObject.optString("content");
        } catch (JSONException e) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only content survives parceling, matching the parcel constructor.
        dest.writeString(content);
    }
}
