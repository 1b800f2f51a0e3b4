package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.util.List;

public class YJLModelWantsPublisherDetailsCompany {
    private int arrivalTime;
    private int companyId;
    private String companyName;
    private String deliverArea;
    private int deliverTime;
    private List<YJLModelWantsPublisherDetailsCompanyDetails> details;
    private String name;
    private String offerTime;
    private String phone;
    private String[] pictures;

    private List<YJLModelWantsPublisherDetailsCompanyQuality> qualityDetails;
    private String remarks;
    private String totalFee;
    private int userId;

    public int getArrivalTime() {
        return arrivalTime;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDeliverArea() {
        return deliverArea;
    }

    public int getDeliverTime() {
        return deliverTime;
    }

    public List<YJLModelWantsPublisherDetailsCompanyDetails> getDetails() {
        return details;
    }

    public String getName() {
        return name;
    }

    public String getOfferTime() {
        return offerTime;
    }

    public String getPhone() {
        return phone;
    }

    public String[] getPictures() {
        return pictures;
    }

    public List<YJLModelWantsPublisherDetailsCompanyQuality> getQualityDetails() {
        return qualityDetails;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public int getUserId() {
        return userId;
    }

    public void setArrivalTime(int arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDeliverArea(String deliverArea) {
        this.deliverArea = deliverArea;
    }

    public void setDeliverTime(int deliverTime) {
        this.deliverTime = deliverTime;
    }

    public void setDetails(List<YJLModelWantsPublisherDetailsCompanyDetails> details) {
        this.details = details;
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

    public void setPictures(String[] pictures) {
        this.pictures = pictures;
    }

    public void setQualityDetails(List<YJLModelWantsPublisherDetailsCompanyQuality> qualityDetails) {
        this.qualityDetails = qualityDetails;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
