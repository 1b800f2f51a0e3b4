package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.util.List;

/**
 * 采购收货箱详情-->单条记录
 */

public class YJLModelWantsReceiverDetail {
    private int arrivalTime;
    private int deliverAreaId;
    private int deliverTime;
    private List<YJLModelWantsReceiverDetails> details;
    private boolean ordered; // 是否已下单 true：已下单
    private String[] pictures;
    private String remarks;
    private int status; // 需求淘状态
    private String statusName;
    private boolean updatePartInfo; // true，可以修改商品；false，不可修改商品信息
    private YJLModelWantsReceiverDetailWant want;
    private String wantCode;

    public int getArrivalTime() {
        return arrivalTime;
    }

    public int getDeliverAreaId() {
        return deliverAreaId;
    }

    public int getDeliverTime() {
        return deliverTime;
    }

    public List<YJLModelWantsReceiverDetails> getDetails() {
        return details;
    }

    public String[] getPictures() {
        return pictures;
    }

    /**
     * remarks 为 null 时返回空串
     *
     */
    public String getRemarks() {
        if (remarks == null) {
            return "";
        }
        return remarks;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public YJLModelWantsReceiverDetailWant getWant() {
        return want;
    }

    public String getWantCode() {
        return wantCode;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public boolean isUpdatePartInfo() {
        return updatePartInfo;
    }

    public void setArrivalTime(int arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setDeliverAreaId(int deliverAreaId) {
        this.deliverAreaId = deliverAreaId;
    }


    public void setDeliverTime(int deliverTime) {
        this.deliverTime = deliverTime;
    }

    public void setDetails(List<YJLModelWantsReceiverDetails> details) {
        this.details = details;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    public void setPictures(String[] pictures) {
        this.pictures = pictures;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setUpdatePartInfo(boolean updatePartInfo) {
        this.updatePartInfo = updatePartInfo;
    }

    public void setWant(YJLModelWantsReceiverDetailWant want) {
        this.want = want;
    }

    public void setWantCode(String wantCode) {
        this.wantCode = wantCode;
    }
}
