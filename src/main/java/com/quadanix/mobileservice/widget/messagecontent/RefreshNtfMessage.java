/*
 * Carries a user refresh notification as IM message content under the "RefreshNtf" tag, mirroring
 * GroupRefreshNtfMessage but yielding a UserInfo. Bytes decode as UTF-8 JSON into RefreshNtfData
 * with a new Gson instance, encode reverses that, and getUserInfo builds sender details from the
 * data's extra section. Parcel fields are user info, raw JSON and data object, in that order.
 */
package com.quadanix.mobileservice.widget.messagecontent;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quadanix.mobileservice.bean.ntf.RefreshNtfData;
import com.quadanix.mobileservice.util.UriUtil;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.Charset;

@MessageTag(value = "RefreshNtf", flag = MessageTag.NONE)
public class RefreshNtfMessage extends MessageContent {
    private static final String TAG = "RefreshNtfMessage";
    public static final String ACTION_REFRESH_NTF = "com.quadanix.mobileservice.widget.messagecontent.RefreshNtfMessage";
    public static final String EXTRA_MESSAGE = "RefreshNtfMessage";

    public static final Parcelable.Creator<RefreshNtfMessage> CREATOR = new Parcelable.Creator<RefreshNtfMessage>() {
        @Override
        public RefreshNtfMessage createFromParcel(Parcel parcel) {
            return new RefreshNtfMessage(parcel);
        }

        @Override
        public RefreshNtfMessage[] newArray(int size) {
            return new RefreshNtfMessage[size];
        }
    };

    private RefreshNtfData refreshNtfData;
    private String data;
    private UserInfo userInfo;

    protected RefreshNtfMessage(Parcel in) {
        // Must match writeToParcel's order: user info, raw string, data object.
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        data = in.readString();
        refreshNtfData = in.readParcelable(RefreshNtfData.class.getClassLoader());
    }

    public RefreshNtfMessage(byte[] data) {
        this.data = new String(data, Charset.forName("UTF-8"));
        try {
            refreshNtfData = new Gson().fromJson(this.data, RefreshNtfData.class);
        } catch (JsonSyntaxException e) {
            // A JSON syntax error is logged and leaves refreshNtfData null.
            Log.e(TAG, "RefreshNtfMessage: ", e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        if (refreshNtfData == null) {
            // Unlike the sibling message types, a missing data object encodes to null rather than
            // an empty array.
            return null;
        }
        String ntfStr = null;
        try {
            ntfStr = new Gson().toJson(refreshNtfData);
        } catch (Exception e) {
            Log.e(TAG, "encode: ", e);
        }
        // Null also results when Gson throws, since the exception is logged and ntfStr stays null.
        return ntfStr != null ? ntfStr.getBytes(Charset.forName("UTF-8")) : null;
    }

    public RefreshNtfData getRefreshNtfData() {
        return refreshNtfData;
    }

    @Override
    public UserInfo getUserInfo() {
        if (refreshNtfData != null && refreshNtfData.getExtra() != null){
            RefreshNtfData.Extra extra = refreshNtfData.getExtra();
            // Overrides the base class user info, rebuilt on each call from the extra's id, name
            // and head image.
            userInfo = new UserInfo(extra.getId(),extra.getName(),UriUtil.parseFileUri(extra.getHeadImg()));
        }
        // Without extra data, returns the last built or parceled value.
        return userInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userInfo, flags);
        dest.writeString(data);
        dest.writeParcelable(refreshNtfData, flags);
    }
}
