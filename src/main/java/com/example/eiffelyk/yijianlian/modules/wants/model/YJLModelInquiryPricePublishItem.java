/*
 * Holds one published price inquiry: vehicle details, publisher contact data, two flags, a status
 * and a list of YJLModelWantsReleaseInquiryPart entries. Each field has one getter and one setter
 * and nothing else. Every getter returns the stored value or reference unchanged, and every setter
 * overwrites it. So the object has no checks, no defaults beyond Java's and no derived values.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without declaring serialVersionUID, so the runtime computes one from the
 * class's shape. Adding, removing or retyping a field changes that value, and instances serialized
 * before the change no longer read back.
 */
public class YJLModelInquiryPricePublishItem implements Serializable {

    private int areaId;
    private String areaName;
    /**
     * Dates and times such as createdAt and publishTime are kept as raw strings, and nothing here
     * parses or validates their format.
     */
    private String createdAt;
    private String displacement;
    private String factoryBrand;
    private String gearbox;
    /**
     * Primitive int and boolean fields read as 0 and false when their setter was never called, so
     * a zero here cannot be told apart from a value that was never supplied.
     */
    private int offeredCount;
    private List<YJLModelWantsReleaseInquiryPart> partDetail;
    /**
     * partDetailCount is stored on its own and nothing in this class ties it to partDetail's size,
     * so setting one leaves the other as it was.
     */
    private int partDetailCount;
    private String[] pictures;
    private String publishTime;
    private String publisherCompanyName;
    private String publisherPersonName;
    private String publisherPersonPhone;
    private boolean push2Dealer;
    private String remarks;
    private String series;
    /**
     * status is a bare int with no constants or range check here, and setStatus accepts any int.
     */
    private int status;
    private boolean unreviewed;
    private String vehBrand;
    private String vin;
    private String wantCode;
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
     * Returns the stored list reference, which is null until setPartDetail is called. A caller
     * that adds or removes entries through it changes this item's list.
     */
    public List<YJLModelWantsReleaseInquiryPart> getPartDetail() {
        return partDetail;
    }

    public int getPartDetailCount() {
        return partDetailCount;
    }

    /**
     * Returns the stored array itself rather than a copy, so writing an element through the result
     * changes this object's pictures.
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

    public String getPublisherPersonName() {
        return publisherPersonName;
    }

    public String getPublisherPersonPhone() {
        return publisherPersonPhone;
    }

    public String getRemarks() {
        return remarks;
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

    public String getYear() {
        return year;
    }

    public boolean isPush2Dealer() {
        return push2Dealer;
    }

    public boolean isUnreviewed() {
        return unreviewed;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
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

    /**
     * Keeps the caller's list reference as given, so later changes the caller makes to that list
     * show up through getPartDetail.
     */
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

    public void setPublisherPersonName(String publisherPersonName) {
        this.publisherPersonName = publisherPersonName;
    }

    public void setPublisherPersonPhone(String publisherPersonPhone) {
        this.publisherPersonPhone = publisherPersonPhone;
    }

    public void setPush2Dealer(boolean push2Dealer) {
        this.push2Dealer = push2Dealer;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUnreviewed(boolean unreviewed) {
        this.unreviewed = unreviewed;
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

    public void setYear(String year) {
        this.year = year;
    }
}
