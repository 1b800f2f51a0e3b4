package com.example.eiffelyk.yijianlian.modules.wants.model;

/**
 * picture info
 */

public class YJLModelWantsReleaseInquiryImage {
    private String qiNiuUrl;
    private byte[] bytes;
    private String url;
    private boolean isSuccess;

    public byte[] getBytes() {
        return bytes;
    }

    public String getQiNiuUrl() {
        return qiNiuUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setQiNiuUrl(String qiNiuUrl) {
        this.qiNiuUrl = qiNiuUrl;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
