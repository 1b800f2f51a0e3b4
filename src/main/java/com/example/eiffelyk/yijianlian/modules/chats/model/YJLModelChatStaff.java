/*
 * Holds a read-only staff card with the same fields as a chat contact, but with staff in place of
 * contact. Since it has no setters or constructor, only reflection-based deserialization can fill
 * the fields.
 */
package com.example.eiffelyk.yijianlian.modules.chats.model;

/**
 * The free customer-service staff member of a company (companies/{id}/staffs/free).
 */
public class YJLModelChatStaff {

    private long staff;
    private String avatar;
    private String nickname;
    private long companyId;
    private String companyName;
    private String tel;

    public long getStaff() {
        return staff;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public long getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getTel() {
        return tel;
    }
}
