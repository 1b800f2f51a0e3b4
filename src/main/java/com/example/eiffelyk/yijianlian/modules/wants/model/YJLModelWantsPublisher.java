/*
 * Holds one inquiry as listed for its publisher: vehicle fields, a part summary string, offer and
 * receiver counts, a status with its display name, an expiry value and a read flag. All members
 * are plain getters and setters, so nothing is computed, checked or defaulted beyond Java's own
 * zero, false and null.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the runtime derives one from the fields.
 * Adding or changing a field stops previously serialized instances from reading back.
 */
public class YJLModelWantsPublisher implements Serializable {

    private String displacement;
    /**
     * expire is a long while time is a string; nothing here converts between them or fixes the
     * unit of expire.
     */
    private long expire;
    private String factoryBrand;
    private String gearbox;
    private String name;
    private int offeredCount;
    /**
     * partInfo holds part data as a single string, not as a list of part objects like the inquiry
     * item classes use.
     */
    private String partInfo;
    private String phone;
    /**
     * offeredCount and receiverCount are stored as given, with no check that one stays within the
     * other.
     */
    private int receiverCount;
    private String series;
    /**
     * status and statusName are set separately, and setStatus does not update statusName, so they
     * disagree if only one is changed.
     */
    private int status;
    private String statusName;
    private String time;
    /**
     * isUnRead returns false until setUnRead(true) is called, because a primitive boolean starts
     * as false.
     */
    private boolean unRead;
    private String vehBrand;
    private String vin;
    private String wantCode;
    private String year;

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

    public String getName() {
        return name;
    }

    public int getOfferedCount() {
        return offeredCount;
    }

    public String getPartInfo() {
        return partInfo;
    }

    public String getPhone() {
        return phone;
    }

    public int getReceiverCount() {
        return receiverCount;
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

    public boolean isUnRead() {
        return unRead;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setOfferedCount(int offeredCount) {
        this.offeredCount = offeredCount;
    }

    public void setPartInfo(String partInfo) {
        this.partInfo = partInfo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReceiverCount(int receiverCount) {
        this.receiverCount = receiverCount;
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

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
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
