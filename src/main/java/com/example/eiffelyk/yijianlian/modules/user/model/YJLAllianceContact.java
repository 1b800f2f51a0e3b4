package com.example.eiffelyk.yijianlian.modules.user.model;

/**
 * How the alliance's administrator can be reached.
 */
public class YJLAllianceContact {
    private String phone;
    private String wechat;

    public String getPhone() {
        return phone;
    }

    public String getWechat() {
        return wechat;
    }
}
