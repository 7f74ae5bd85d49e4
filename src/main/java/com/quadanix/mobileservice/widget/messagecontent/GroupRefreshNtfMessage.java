/*
 * Carries a group refresh notification as IM message content registered under the
 * "GroupRefreshNtf" tag. Incoming bytes are read as UTF-8 JSON into GroupRefreshNtfData, encode
 * turns that object back into JSON, and getGroup derives a Group from its extra section. The
 * parcel form holds the group, the raw JSON string and the data object, read back in the same
 * order they are written.
 */
package com.quadanix.mobileservice.widget.messagecontent;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.quadanix.mobileservice.bean.ntf.GroupRefreshNtfData;
import com.quadanix.mobileservice.util.UriUtil;
import com.quadanix.mobileservice.util.json.GsonProvider;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

@MessageTag(value = "GroupRefreshNtf", flag = MessageTag.NONE)
public class GroupRefreshNtfMessage extends MessageContent {
    private static final String TAG = "GroupRefreshNtfMessage";
    public static final String ACTION_GROUP_REFRESH_NTF = "com.quadanix.mobileservice.widget.messagecontent.GroupRefreshNtfMessage";
    public static final String EXTRA_MESSAGE = RefreshNtfMessage.class.getSimpleName();

    public static final Parcelable.Creator<GroupRefreshNtfMessage> CREATOR = new Parcelable.Creator<GroupRefreshNtfMessage>() {
        @Override
        public GroupRefreshNtfMessage createFromParcel(Parcel parcel) {
            return new GroupRefreshNtfMessage(parcel);
        }

        @Override
        public GroupRefreshNtfMessage[] newArray(int size) {
            return new GroupRefreshNtfMessage[size];
        }
    };

    private GroupRefreshNtfData groupRefreshNtfData;
    private String data;
    private Group group;

    public GroupRefreshNtfMessage() {
        super();
    }

    protected GroupRefreshNtfMessage(Parcel in) {
        // Read order must match writeToParcel: group, data string, then the data object.
        group = in.readParcelable(Group.class.getClassLoader());
        data = in.readString();
        groupRefreshNtfData = in.readParcelable(GroupRefreshNtfData.class.getClassLoader());
    }

    public GroupRefreshNtfMessage(GroupRefreshNtfData groupRefreshNtfData) {
        super();
        this.groupRefreshNtfData = groupRefreshNtfData;
    }

    public GroupRefreshNtfMessage(byte[] data) {
        super(data);
        // The raw JSON is kept for parceling; encode does not use it.
        this.data = new String(data, Charset.forName("UTF-8"));
        try {
            groupRefreshNtfData = GsonProvider.getGson().fromJson(this.data, GroupRefreshNtfData.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "GroupRefreshNtfMessage: ", e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        if (groupRefreshNtfData != null){
            try {
               return  GsonProvider.getGson().toJson(groupRefreshNtfData).getBytes(Charset.forName("UTF-8"));
            } catch (Exception e) {
                // A serialization failure also yields an empty array, just as a missing data
                // object does.
                return new byte[0];
            }
        }
        return new byte[0];
    }

    public Group getGroup() {
        if (groupRefreshNtfData != null &&  groupRefreshNtfData.getExtra() != null){
            GroupRefreshNtfData.Extra extra = groupRefreshNtfData.getExtra();
            // Rebuilt on every call from the extra's id, name and head image, the last passed
            // through UriUtil.parseFileUri.
            group = new Group(extra.getId(),extra.getName(), UriUtil.parseFileUri(extra.getHeadImg()));
        }
        // Without extra data this is the last built or parceled group, or null if there is
        // neither.
        return group;
    }

    public GroupRefreshNtfData getGroupRefreshNtfData() {
        return groupRefreshNtfData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(group, flags);
        dest.writeString(data);
        dest.writeParcelable(groupRefreshNtfData, flags);
    }
}
