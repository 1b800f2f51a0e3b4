package com.example.eiffelyk.yijianlian.modules.user.model;

/**
 * The phone number the user left with a finance partner.
 */
public class YJLModePartnerPhone {
    private String phone;

    public String getPhone() {
        return phone;
    }
}
