package com.example.eiffelyk.yijianlian.modules.wants.model;

public class YJLModelWantsReceiver {
    private String name;
    private String offerTime;
    private String phone;
    private int status;
    private String statusName;
    private String statusRemarks;
    private long userId;
    private YJLModelWantsReceiverWant want;
    private String wantCode;
    private boolean canOperate;

    public String getName() {
        return name;
    }

    public String getOfferTime() {
        return offerTime;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getStatusRemarks() {
        return statusRemarks;
    }

    public long getUserId() {
        return userId;
    }

    public YJLModelWantsReceiverWant getWant() {
        return want;
    }

    public String getWantCode() {
        return wantCode;
    }

    public boolean isCanOperate() {
        return canOperate;
    }

    public void setCanOperate(boolean canOperate) {
        this.canOperate = canOperate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfferTime(String offerTime) {
        this.offerTime = offerTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setStatusRemarks(String statusRemarks) {
        this.statusRemarks = statusRemarks;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWant(YJLModelWantsReceiverWant want) {
        this.want = want;
    }

    public void setWantCode(String wantCode) {
        this.wantCode = wantCode;
    }
}
