/*
 * Holds one price inquiry as seen from the receiving side: vehicle data, publisher company and
 * contact, two remark fields, a status and a list of YJLModelWantsReleaseInquiryPart entries. It
 * has only plain getters that return stored values and references unchanged, and setters that
 * overwrite them. Compared with YJLModelInquiryPricePublishItem it adds canOperate, createdBy,
 * publisherCompanyType, receiptRemarks and wantRemarks. It drops push2Dealer, unreviewed and the
 * single remarks field.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so the value is computed from the class's
 * fields. Any field change breaks reading instances that were serialized before it.
 */
public class YJLModelInquiryPriceReceiverItem implements Serializable {

    private int areaId;
    private String areaName;
    /**
     * isCanOperate returns false for an item whose setter was never called, because a primitive
     * boolean defaults to false.
     */
    private boolean canOperate;
    private String createdAt;
    /**
     * createdBy is an int, unlike the string-valued publisher name fields, and reads as 0 when
     * never set.
     */
    private int createdBy;
    private String displacement;
    private String factoryBrand;
    private String gearbox;
    private int offeredCount;
    private List<YJLModelWantsReleaseInquiryPart> partDetail;
    /**
     * partDetailCount is independent of partDetail; neither setter updates the other, so the two
     * can disagree if only one is assigned.
     */
    private int partDetailCount;
    private String[] pictures;
    private String publishTime;
    private String publisherCompanyName;
    private String publisherCompanyType;
    private String publisherPersonName;
    private String publisherPersonPhone;
    /**
     * receiptRemarks and wantRemarks are separate fields, and neither getter falls back to the
     * other when its own value is null or empty.
     */
    private String receiptRemarks;
    private String series;
    /**
     * status is a plain int that accepts any value; this class defines no named states for it.
     */
    private int status;
    private String vehBrand;
    private String vin;
    private String wantCode;
    private String wantRemarks;
    private String year;

    public int getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public String getDisplacement() {
        return displacement;
    }

    public String getFactoryBrand() {
        return factoryBrand;
    }

    public String getGearbox() {
        return gearbox;
    }

    public int getOfferedCount() {
        return offeredCount;
    }

    /**
     * Returns the stored list reference, which is null until setPartDetail is called. Changes made
     * through it alter this item's list.
     */
    public List<YJLModelWantsReleaseInquiryPart> getPartDetail() {
        return partDetail;
    }

    public int getPartDetailCount() {
        return partDetailCount;
    }

    /**
     * Returns the stored array rather than a copy, so writes through the returned array change
     * this object's pictures.
     */
    public String[] getPictures() {
        return pictures;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getPublisherCompanyName() {
        return publisherCompanyName;
    }

    public String getPublisherCompanyType() {
        return publisherCompanyType;
    }

    public String getPublisherPersonName() {
        return publisherPersonName;
    }

    public String getPublisherPersonPhone() {
        return publisherPersonPhone;
    }

    public String getReceiptRemarks() {
        return receiptRemarks;
    }

    public String getSeries() {
        return series;
    }

    public int getStatus() {
        return status;
    }

    public String getVehBrand() {
        return vehBrand;
    }

    public String getVin() {
        return vin;
    }

    public String getWantCode() {
        return wantCode;
    }

    public String getWantRemarks() {
        return wantRemarks;
    }

    public String getYear() {
        return year;
    }

    public boolean isCanOperate() {
        return canOperate;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCanOperate(boolean canOperate) {
        this.canOperate = canOperate;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public void setFactoryBrand(String factoryBrand) {
        this.factoryBrand = factoryBrand;
    }

    public void setGearbox(String gearbox) {
        this.gearbox = gearbox;
    }

    public void setOfferedCount(int offeredCount) {
        this.offeredCount = offeredCount;
    }

    public void setPartDetail(List<YJLModelWantsReleaseInquiryPart> partDetail) {
        this.partDetail = partDetail;
    }

    public void setPartDetailCount(int partDetailCount) {
        this.partDetailCount = partDetailCount;
    }

    public void setPictures(String[] pictures) {
        this.pictures = pictures;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setPublisherCompanyName(String publisherCompanyName) {
        this.publisherCompanyName = publisherCompanyName;
    }

    public void setPublisherCompanyType(String publisherCompanyType) {
        this.publisherCompanyType = publisherCompanyType;
    }

    public void setPublisherPersonName(String publisherPersonName) {
        this.publisherPersonName = publisherPersonName;
    }

    public void setPublisherPersonPhone(String publisherPersonPhone) {
        this.publisherPersonPhone = publisherPersonPhone;
    }

    public void setReceiptRemarks(String receiptRemarks) {
        this.receiptRemarks = receiptRemarks;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVehBrand(String vehBrand) {
        this.vehBrand = vehBrand;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setWantCode(String wantCode) {
        this.wantCode = wantCode;
    }

    public void setWantRemarks(String wantRemarks) {
        this.wantRemarks = wantRemarks;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
