/*
 * Holds one chat contact and copies it field by field through a Parcel. writeToParcel and the
 * Parcel constructor have to write and read the nine fields in the same order and with the same
 * types, so any added field must go into both at the same place.
 */
package com.example.eiffelyk.yijianlian.modules.chats.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat contact as the contacts endpoint lists it: the other participant's card and the number of
 * unread messages from it. Parcelable, because the contact travels as the "chat_contact" extra
 * (alone, or as a list to the search screen).
 */
public class YJLModelChatContacts implements Parcelable {

    /**
     * The other participant's id, the value whose string form keys the conversations map.
     */
    private long contact;
    private String avatar;
    private String nickname;
    private long companyId;
    private String companyName;
    private String tel;
    /**
     * Unread messages from this contact; the setter allows it to be reset locally.
     */
    private int count;
    /**
     * lastMessage and lastTime have no setters, so only deserialization or the Parcel constructor
     * can fill them.
     */
    private String lastMessage;
    private long lastTime;

    public YJLModelChatContacts() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: long, four strings with a long after the
     * first two, int, string, long. A mismatch would shift every later field.
     */
    protected YJLModelChatContacts(Parcel in) {
        contact = in.readLong();
        avatar = in.readString();
        nickname = in.readString();
        companyId = in.readLong();
        companyName = in.readString();
        tel = in.readString();
        count = in.readInt();
        lastMessage = in.readString();
        lastTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(contact);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeLong(companyId);
        dest.writeString(companyName);
        dest.writeString(tel);
        dest.writeInt(count);
        dest.writeString(lastMessage);
        dest.writeLong(lastTime);
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances; newArray supports parcelled lists
     * such as the one sent to the search screen.
     */
    public static final Creator<YJLModelChatContacts> CREATOR = new Creator<YJLModelChatContacts>() {
        @Override
        public YJLModelChatContacts createFromParcel(Parcel in) {
            return new YJLModelChatContacts(in);
        }

        @Override
        public YJLModelChatContacts[] newArray(int size) {
            return new YJLModelChatContacts[size];
        }
    };

    public long getContact() {
        return contact;
    }

    public void setContact(long contact) {
        this.contact = contact;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public long getLastTime() {
        return lastTime;
    }
}
