package com.example.eiffelyk.yijianlian.modules.wants.model;

public class YJLModelWantsReceiverDetailWant extends YJLModelWantsReceiverWant {
    private String deliveryTime;
    private String[] pictures;
    private String pushType;
    private String pushTypeName;
    private String receiveAddress;
    private int receiveAreaId;
    private String receiveAreaName;
    private String receiveName;
    private String receivePhone;
    private String remarks;
    private String invoiceType; // 发票类型
    private String invoiceTypeName; // 发票类型名称

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getInvoiceTypeName() {
        return invoiceTypeName;
    }

    public String[] getPictures() {
        return pictures;
    }

    public String getPushType() {
        return pushType;
    }

    public String getPushTypeName() {
        return pushTypeName;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public int getReceiveAreaId() {
        return receiveAreaId;
    }

    public String getReceiveAreaName() {
        return receiveAreaName;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setInvoiceTypeName(String invoiceTypeName) {
        this.invoiceTypeName = invoiceTypeName;
    }

    public void setPictures(String[] pictures) {
        this.pictures = pictures;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setPushTypeName(String pushTypeName) {
        this.pushTypeName = pushTypeName;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public void setReceiveAreaId(int receiveAreaId) {
        this.receiveAreaId = receiveAreaId;
    }

    public void setReceiveAreaName(String receiveAreaName) {
        this.receiveAreaName = receiveAreaName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public void setReceivePhone(String receivePhone) {
        this.receivePhone = receivePhone;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
