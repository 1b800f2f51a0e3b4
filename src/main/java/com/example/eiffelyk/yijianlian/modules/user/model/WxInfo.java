package com.example.eiffelyk.yijianlian.modules.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat's answer to an OAuth code: the access token and the user's open id.
 */
public class WxInfo {
    @SerializedName("access_token")
    private String accessToken;
    private String openid;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenid() {
        return openid;
    }
}
