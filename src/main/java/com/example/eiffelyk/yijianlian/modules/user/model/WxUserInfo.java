package com.example.eiffelyk.yijianlian.modules.user.model;

import java.io.Serializable;

/**
 * The WeChat user that signed in (WeChat's sns/userinfo answer). Serializable, so it can travel as
 * an intent extra and be cached.
 */
public class WxUserInfo implements Serializable {
    private String nickname;
    private String unionid;

    public String getNickname() {
        return nickname;
    }

    public String getUnionid() {
        return unionid;
    }
}
