/*
 * Holds the full detail of one inquiry for its publisher: vehicle data, part lines and receipt
 * company groups. It also carries invoice, push-scope, delivery and receiving-address settings,
 * plus counts and status. Part lines are YJLModelWantsPublisherDetailsParts and company groups are
 * YJLModelWantsPublisherDetailsCompany. Every member is a plain getter or setter with no checks or
 * derived values. Paired fields such as status and statusName, invoiceType and invoiceTypeName, or
 * pushType and pushTypeName must be kept in step by whoever sets them.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.util.List;

/**
 * Unlike YJLModelWantsPublisher, this class does not implement Serializable. Passing it to an
 * ObjectOutputStream throws NotSerializableException.
 */
public class YJLModelWantsPublisherDetails {

    private String deliveryTime;
    /**
     * details and receiptCompanyGroup are stored and returned by reference, and both are null
     * until their setters run.
     */
    private List<YJLModelWantsPublisherDetailsParts> details;
    private String displacement;
    /**
     * expire is a long while time and deliveryTime are strings; no conversion between them happens
     * here.
     */
    private long expire;
    private String factoryBrand;
    private String gearbox;
    /**
     * invoiceType and invoiceTypeName are independent strings, and setting one never updates the
     * other.
     */
    private String invoiceType;
    private String invoiceTypeName;
    private String name;
    private int offeredCount;
    /**
     * isOrdered returns false until setOrdered(true) is called.
     */
    private boolean ordered;
    private String phone;
    private String[] pictures;
    private boolean push2Dealer;
    /**
     * pushAreaIds is an array of boxed Integer, so its elements may be null. Unboxing a null
     * element into an int throws NullPointerException.
     */
    private Integer[] pushAreaIds;
    /**
     * pushLocal, pushNationwide and push2Dealer are three separate booleans. Nothing here stops
     * more than one from being true, or all of them from being false.
     */
    private boolean pushLocal;
    private boolean pushNationwide;
    /**
     * pushType is a bare int set apart from pushTypeName, with no named values or range check in
     * this class.
     */
    private int pushType;
    private String pushTypeName;
    private List<YJLModelWantsPublisherDetailsCompany> receiptCompanyGroup;
    private String receiveAddress;
    /**
     * receiveAreaId is a String here, while the inquiry item classes keep areaId as an int, so
     * values moved between them need converting.
     */
    private String receiveAreaId;
    private String receiveAreaName;
    private String receiveName;
    private String receivePhone;
    /**
     * receiverCount and offeredCount are stored as given, and nothing relates them to the size of
     * receiptCompanyGroup or details.
     */
    private int receiverCount;
    private String remarks;
    private String series;
    /**
     * status accepts any int, and statusName is not derived from it.
     */
    private int status;
    private String statusName;
    private String time;
    private String vehBrand;
    private String vin;
    private String wantCode;
    private String year;

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public List<YJLModelWantsPublisherDetailsParts> getDetails() {
        return details;
    }

    public String getDisplacement() {
        return displacement;
    }

    public long getExpire() {
        return expire;
    }

    public String getFactoryBrand() {
        return factoryBrand;
    }

    public String getGearbox() {
        return gearbox;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getInvoiceTypeName() {
        return invoiceTypeName;
    }

    public String getName() {
        return name;
    }

    public int getOfferedCount() {
        return offeredCount;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns the stored pictures array rather than a copy, so writes through it change this
     * object.
     */
    public String[] getPictures() {
        return pictures;
    }

    /**
     * Returns the stored array itself, so callers that replace an element change this object's
     * push areas.
     */
    public Integer[] getPushAreaIds() {
        return pushAreaIds;
    }

    public int getPushType() {
        return pushType;
    }

    public String getPushTypeName() {
        return pushTypeName;
    }

    public List<YJLModelWantsPublisherDetailsCompany> getReceiptCompanyGroup() {
        return receiptCompanyGroup;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public String getReceiveAreaId() {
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

    public int getReceiverCount() {
        return receiverCount;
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

    public String getStatusName() {
        return statusName;
    }

    public String getTime() {
        return time;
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

    public boolean isOrdered() {
        return ordered;
    }

    public boolean isPush2Dealer() {
        return push2Dealer;
    }

    public boolean isPushLocal() {
        return pushLocal;
    }

    public boolean isPushNationwide() {
        return pushNationwide;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setDetails(List<YJLModelWantsPublisherDetailsParts> details) {
        this.details = details;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setFactoryBrand(String factoryBrand) {
        this.factoryBrand = factoryBrand;
    }

    public void setGearbox(String gearbox) {
        this.gearbox = gearbox;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setInvoiceTypeName(String invoiceTypeName) {
        this.invoiceTypeName = invoiceTypeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfferedCount(int offeredCount) {
        this.offeredCount = offeredCount;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPictures(String[] pictures) {
        this.pictures = pictures;
    }

    public void setPush2Dealer(boolean push2Dealer) {
        this.push2Dealer = push2Dealer;
    }

    /**
     * Keeps the caller's array without copying, so later changes the caller makes to it show up
     * through getPushAreaIds.
     */
    public void setPushAreaIds(Integer[] pushAreaIds) {
        this.pushAreaIds = pushAreaIds;
    }

    public void setPushLocal(boolean pushLocal) {
        this.pushLocal = pushLocal;
    }

    public void setPushNationwide(boolean pushNationwide) {
        this.pushNationwide = pushNationwide;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public void setPushTypeName(String pushTypeName) {
        this.pushTypeName = pushTypeName;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list appear through
     * getReceiptCompanyGroup.
     */
    public void setReceiptCompanyGroup(List<YJLModelWantsPublisherDetailsCompany> receiptCompanyGroup) {
        this.receiptCompanyGroup = receiptCompanyGroup;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public void setReceiveAreaId(String receiveAreaId) {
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

    public void setReceiverCount(int receiverCount) {
        this.receiverCount = receiverCount;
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

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setTime(String time) {
        this.time = time;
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
