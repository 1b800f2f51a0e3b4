package com.example.eiffelyk.yijianlian.modules.user.model;

/**
 * Body of the password reset request, written out with Gson.
 */
public class YJLModelHttpResetPwd {
    private String phone;
    private String password;
    private String allianceDomain;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAllianceDomain(String allianceDomain) {
        this.allianceDomain = allianceDomain;
    }
}
