/*
 * Request to publish an inquiry: the five vehicle description fields also found in the vehicle
 * type holder, plus vin, delivery time, invoice type and area. It also carries the push targeting
 * options, remarks, pictures, part lines and a want code. The rules in the note above are not
 * enforced here. Every setter stores its value as given, so any combination of push flags, area
 * ids and push type can be built, and any check must happen before sending.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.util.List;

public class YJLModelHttpReleaseInquiry {

    /**
     * factoryBrand :
     * series :
     * year :
     * displacement :
     * gearbox :
     * vin :
     * deliveryTime :
     * invoiceType : YES
     * areaId : 9391 没有传 0
     * pushToDealer : true 如果 pushType = DISPATCH 推送，必须选次字段 选填
     * pushLocal :  如果同城推送 true，反则 false 选填
     * pushNationwide : 如果全国推送 true 反则 false 选填
     * pushAreaIds : 推送城市ID 群组平台城市id 可为空 选填
     * remarks :
     * pictures : []
     * partDetail :
     */

    private String factoryBrand;
    private String series;
    private String year;
    private String displacement;
    private String gearbox;
    private String vin;
    /**
     * deliveryTime is kept as a String, so no date parsing or format check happens here.
     */
    private String deliveryTime;
    /**
     * Free text; the sample above shows YES, but any String is accepted.
     */
    private String invoiceType;
    /**
     * An int that reads 0 when never set, which matches the note's rule of sending 0 when there is
     * no area.
     */
    private int areaId;
    /**
     * Held as an int. This class defines no constant for the DISPATCH value named in the note, so
     * mapping that name to a number happens elsewhere.
     */
    private int pushType;
    /**
     * pushToDealer, pushLocal and pushNationwide are primitive booleans defaulting to false, so an
     * unset flag looks the same as an explicit false.
     */
    private boolean pushToDealer;
    private boolean pushLocal;
    private boolean pushNationwide;
    private String remarks;
    /**
     * Stays null unless set, so a request can be built and sent without a want code.
     */
    private String wantCode;
    private List<YJLModelWantsReleaseInquiryPart> partDetail;
    /**
     * Stored and returned by reference with no copy; null until set.
     */
    private String[] pictures;
    /**
     * Boxed Integer entries may be null one by one. The array itself may also be null or empty,
     * which the note above allows.
     */
    private Integer[] pushAreaIds;

    public int getAreaId() {
        return areaId;
    }

    public String getDeliveryTime() {
        return deliveryTime;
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

    public String getInvoiceType() {
        return invoiceType;
    }

    public List<YJLModelWantsReleaseInquiryPart> getPartDetail() {
        return partDetail;
    }

    public String[] getPictures() {
        return pictures;
    }

    /**
     * Returns the stored array reference, so changing an element changes this request too.
     */
    public Integer[] getPushAreaIds() {
        return pushAreaIds;
    }

    public int getPushType() {
        return pushType;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSeries() {
        return series;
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

    public boolean isPushLocal() {
        return pushLocal;
    }

    public boolean isPushNationwide() {
        return pushNationwide;
    }

    public boolean isPushToDealer() {
        return pushToDealer;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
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

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setPartDetail(List<YJLModelWantsReleaseInquiryPart> partDetail) {
        this.partDetail = partDetail;
    }

    public void setPictures(String[] pictures) {
        this.pictures = pictures;
    }

    public void setPushAreaIds(Integer[] pushAreaIds) {
        this.pushAreaIds = pushAreaIds;
    }

    public void setPushLocal(boolean pushLocal) {
        this.pushLocal = pushLocal;
    }

    public void setPushNationwide(boolean pushNationwide) {
        this.pushNationwide = pushNationwide;
    }

    public void setPushToDealer(boolean pushToDealer) {
        this.pushToDealer = pushToDealer;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSeries(String series) {
        this.series = series;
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
