/*
 * Carries a user's profile: name, phone, area text and id, a WeChat nickname and a binding flag.
 * Android can pass it between components because it is Parcelable. writeToParcel flattens the
 * fields in a fixed order. The protected Parcel constructor, reached through CREATOR, reads them
 * back in exactly that order.
 */
package com.example.eiffelyk.yijianlian.modules.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {

    private String name;
    private String phone;
    private String areas;
    private String wechatNickname;
    private boolean wechatBinded;
    private int areaId;

    /**
     * Empty constructor for callers that fill the object through setters; strings start null, the
     * flag false and areaId 0.
     */
    public UserInfo() {
    }

    public int getAreaId() {
        return areaId;
    }

    public String getAreas() {
        return areas;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getWechatNickname() {
        return wechatNickname;
    }

    public boolean isWechatBinded() {
        return wechatBinded;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setAreas(String areas) {
        this.areas = areas;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setWechatBinded(boolean wechatBinded) {
        this.wechatBinded = wechatBinded;
    }

    public void setWechatNickname(String wechatNickname) {
        this.wechatNickname = wechatNickname;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", areas='" + areas + '\'' +
                ", wechatNickname='" + wechatNickname + '\'' +
                ", wechatBinded=" + wechatBinded +
                ", areaId=" + areaId +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.areas);
        dest.writeString(this.wechatNickname);
        // The flag goes out as byte 1 for true or 0 for false; the Parcel constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.wechatBinded ? (byte) 1 : (byte) 0);
        dest.writeInt(this.areaId);
    }

    /**
     * Reads the values in the same order and types that writeToParcel wrote them. Parcel keeps no
     * field names, so adding, removing or reordering a field in one method but not the other
     * shifts every later read and scrambles the rebuilt object.
     */
    protected UserInfo(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
        this.areas = in.readString();
        this.wechatNickname = in.readString();
        this.wechatBinded = in.readByte() != 0;
        this.areaId = in.readInt();
    }

    /**
     * Android looks up this field by name to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
