/*
 * Holds one user's profile as returned by the person and contact endpoints, and carries it between
 * Android components as a Parcelable. Gson fills the fields from JSON. writeToParcel and the
 * Parcel constructor copy every field, including the nested friends and unGuardians lists, in one
 * fixed order. equals and hashCode use only name, sex, birthDay, headImg and id. toUserInfo turns
 * id, name and head image into a UserInfo for the messaging library.
 */
package com.quadanix.mobileservice.http.rsp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.quadanix.mobileservice.util.UriUtil;

import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 用户信息
 *
 */

public class PersonInfo implements Parcelable {

    /**
     * 设备Id
     */
    @Expose
    private String device;
    /**
     * 健康数据阈值
     */
    private String healthdataThreshold;
    /**
     * 登陆手机号
     */
    @Expose
    private String mobile;
    /**
     * 所有者
     */
    private String owner;
    /**
     * 用户名称
     */
    @Expose
    private String name;
    /**
     * 性别
     */
    @Expose
    private String sex;
    /**
     * 出生日期
     */
    @Expose
    private String birthDay;
    /**
     * 婚姻状态
     */
    private boolean married;
    /**
     * 头像地址
     */
    @Expose
    private String headImg;
    /**
     * 密码
     */
    private String operationPwd;
    /**
     * 认证Token
     */
    private String rongToken;
    /**
     * 是否朋友
     */
    private boolean isFriend;
    /**
     * Id
     */
    @Expose
    private String id;
    /**
     * 朋友清单
     */
    private List<String> friends;
    /**
     * 非监护人
     */
    private List<PersonInfo> unGuardians;

    /**
     * Used by Gson and by callers that set fields one at a time; every field starts null or false.
     */
    public PersonInfo() {
    }

    /**
     * Sets every scalar field; friends and unGuardians stay null until they are set.
     */
    public PersonInfo(String device, String healthdataThreshold, String mobile, String owner,
                      String name, String sex, String birthDay, boolean married, String headImg,
                      String operationPwd, String rongToken, boolean isFriend, String id) {
        this.device = device;
        this.healthdataThreshold = healthdataThreshold;
        this.mobile = mobile;
        this.owner = owner;
        this.name = name;
        this.sex = sex;
        this.birthDay = birthDay;
        this.married = married;
        this.headImg = headImg;
        this.operationPwd = operationPwd;
        this.rongToken = rongToken;
        this.isFriend = isFriend;
        this.id = id;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving one read would shift
     * every later field onto the wrong value. Each boolean comes back from a byte, and any
     * non-zero byte means true.
     */
    protected PersonInfo(Parcel in) {
        this.device = in.readString();
        this.healthdataThreshold = in.readString();
        this.mobile = in.readString();
        this.owner = in.readString();
        this.name = in.readString();
        this.sex = in.readString();
        this.birthDay = in.readString();
        this.married = in.readByte() != 0;
        this.headImg = in.readString();
        this.operationPwd = in.readString();
        this.rongToken = in.readString();
        this.isFriend = in.readByte() != 0;
        this.id = in.readString();
        // A list written as null comes back as null, not as an empty list.
        this.friends = in.createStringArrayList();
        // Each nested entry is rebuilt through this class's own CREATOR, so an unGuardian's own
        // unGuardians are read recursively.
        this.unGuardians = in.createTypedArrayList(PersonInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.device);
        dest.writeString(this.healthdataThreshold);
        dest.writeString(this.mobile);
        dest.writeString(this.owner);
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeString(this.birthDay);
        // Written as 1 or 0 to match the readByte() != 0 test in the Parcel constructor.
        dest.writeByte(this.married ? (byte) 1 : (byte) 0);
        dest.writeString(this.headImg);
        dest.writeString(this.operationPwd);
        dest.writeString(this.rongToken);
        dest.writeByte(this.isFriend ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeStringList(this.friends);
        dest.writeTypedList(this.unGuardians);
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getDevice() {
        return device;
    }

    public List<String> getFriends() {
        return friends;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getHealthdataThreshold() {
        return healthdataThreshold;
    }

    public String getId() {
        return id;
    }

    public boolean getIsFriend() {
        return isFriend;
    }

    public boolean getMarried() {
        return married;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOperationPwd() {
        return operationPwd;
    }

    public String getOwner() {
        return owner;
    }

    public String getRongToken() {
        return rongToken;
    }

    public String getSex() {
        return sex;
    }

    public List<PersonInfo> getUnGuardians() {
        return unGuardians;
    }

    /**
     * Returns the same field as getIsFriend, just as isMarried and getMarried return the same
     * field.
     */
    public boolean isIsFriend() {
        return isFriend;
    }

    public boolean isMarried() {
        return married;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setFriends(List<String> friends) {
        this.friends = friends;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setHealthdataThreshold(String healthdataThreshold) {
        this.healthdataThreshold = healthdataThreshold;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public void setMarried(boolean married) {
        this.married = married;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperationPwd(String operationPwd) {
        this.operationPwd = operationPwd;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setRongToken(String rongToken) {
        this.rongToken = rongToken;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUnGuardians(List<PersonInfo> unGuardians) {
        this.unGuardians = unGuardians;
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel, and the Parcel
     * constructor also passes it when reading unGuardians.
     */
    public static final Parcelable.Creator<PersonInfo> CREATOR = new Parcelable.Creator<PersonInfo>() {
        @Override
        public PersonInfo createFromParcel(Parcel source) {
            return new PersonInfo(source);
        }

        @Override
        public PersonInfo[] newArray(int size) {
            return new PersonInfo[size];
        }
    };

    @Override
    public String toString() {
        // Includes friends but leaves out unGuardians.
        return "PersonInfo{" +
                "device='" + device + '\'' +
                ", healthdataThreshold='" + healthdataThreshold + '\'' +
                ", mobile='" + mobile + '\'' +
                ", owner='" + owner + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", birthDay='" + birthDay + '\'' +
                ", married=" + married +
                ", headImg='" + headImg + '\'' +
                ", operationPwd='" + operationPwd + '\'' +
                ", rongToken='" + rongToken + '\'' +
                ", isFriend=" + isFriend +
                ", id='" + id + '\'' +
                ", friends=" + friends +
                '}';
    }

    public UserInfo toUserInfo() {
        // Only id, name and head image go into the UserInfo, and the image string passes through
        // UriUtil.parseFileUri first.
        return new UserInfo(getId(), getName(), UriUtil.parseFileUri(getHeadImg()));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        PersonInfo info = (PersonInfo) o;

        // Two objects are equal when these five fields match, with null matching null. mobile,
        // device, friends and the other fields are ignored, so two records that differ only in
        // mobile are equal.
        if (name != null ? !name.equals(info.name) : info.name != null) return false;
        if (sex != null ? !sex.equals(info.sex) : info.sex != null) return false;
        if (birthDay != null ? !birthDay.equals(info.birthDay) : info.birthDay != null) return false;
        if (headImg != null ? !headImg.equals(info.headImg) : info.headImg != null) return false;
        return id != null ? id.equals(info.id) : info.id == null;
    }

    @Override
    public int hashCode() {
        // Folds the same five fields as equals, so equal objects hash alike, and a null field
        // counts as 0. With only id set to "a", every step before id gives 0, so the result is
        // 31*0 + 97 = 97.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (sex != null ? sex.hashCode() : 0);
        result = 31 * result + (birthDay != null ? birthDay.hashCode() : 0);
        result = 31 * result + (headImg != null ? headImg.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }
}
