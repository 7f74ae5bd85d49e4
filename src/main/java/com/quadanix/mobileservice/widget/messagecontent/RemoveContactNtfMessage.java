/*
 * Carries a contact removal notification as IM message content under the "RemoveContactNtf" tag.
 * The constructor keeps the incoming bytes as a UTF-8 string and parses them with the shared Gson
 * into RemoveContactNtfData. encode resends that string when present and otherwise reserializes
 * the data object. Only the string and the data object travel through a parcel.
 */
package com.quadanix.mobileservice.widget.messagecontent;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quadanix.mobileservice.bean.ntf.RemoveContactNtfData;
import com.quadanix.mobileservice.util.json.GsonProvider;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

@MessageTag(value = "RemoveContactNtf", flag = MessageTag.NONE)
public class RemoveContactNtfMessage extends MessageContent {
    public static final String ACTION_REMOVE_CONTACT_NTF = "com.quadanix.mobileservice.widget.messagecontent.RemoveContactNtfMessage";
    public static final String EXTRA_MESSAGE = "RemoveContactNtfMessage";
    private String data;
    private RemoveContactNtfData removeContactNtfData;

    public static final Parcelable.Creator<RemoveContactNtfMessage> CREATOR = new Parcelable.Creator<RemoveContactNtfMessage>() {
        @Override
        public RemoveContactNtfMessage createFromParcel(Parcel parcel) {
            return new RemoveContactNtfMessage(parcel);
        }

        @Override
        public RemoveContactNtfMessage[] newArray(int size) {
            return new RemoveContactNtfMessage[size];
        }
    };

    protected RemoveContactNtfMessage(Parcel in) {
        // Read order matches writeToParcel: string first, then the data object.
        data = in.readString();
        removeContactNtfData = in.readParcelable(RemoveContactNtfData.class.getClassLoader());
    }

    public RemoveContactNtfMessage(byte[] data) {
        super(data);
        this.data = new String(data, Charset.forName("UTF-8"));
        removeContactNtfData = GsonProvider.getGson().fromJson(this.data, RemoveContactNtfData.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        // The stored string takes priority, so decoded bytes are re-sent unchanged; JSON keys the
        // data class lacks, which Gson skips when parsing, are kept.
        if (!TextUtils.isEmpty(data)) {
            return data.getBytes(Charset.forName("UTF-8"));
        } else if (removeContactNtfData != null) {
            return GsonProvider.getGson().toJson(removeContactNtfData).getBytes(Charset.forName("UTF-8"));
        }

        // Having neither a string nor a data object gives an empty array.
        return new byte[0];
    }

    public String getData() {
        return data;
    }

    public RemoveContactNtfData getRemoveContactNtfData() {
        return removeContactNtfData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
        dest.writeParcelable(removeContactNtfData, flags);
    }
}
