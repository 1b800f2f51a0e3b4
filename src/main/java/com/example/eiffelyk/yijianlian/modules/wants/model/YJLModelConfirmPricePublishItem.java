/*
 * Holds one record with a code, alliance and sponsor contact fields, receiver, created and updated
 * audit fields, a canConfirm flag and a list of detail lines. Every member is a plain accessor and
 * no rule links the fields. The item's canConfirm and the canConfirm on each detail line are
 * stored separately, and nothing here keeps them in step.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.util.List;

public class YJLModelConfirmPricePublishItem {

    private String allianceName;
    private String code;
    /**
     * createdAt and updatedAt are kept as the Strings received; no date parsing or format check
     * happens in this class.
     */
    private String createdAt;
    /**
     * createdBy, receiver and updatedBy are int ids that read 0 when never set, which a reader
     * cannot tell apart from an explicit 0.
     */
    private int createdBy;
    private String receiverName;
    private int receiver;
    private String sponsorCompany;
    private String sponsorName;
    private String sponsorPhone;
    private String updatedAt;
    private int updatedBy;
    private String updatedByName;
    private String updatedByPhone;
    /**
     * Defaults to false until setCanConfirm is called.
     */
    private boolean canConfirm;
    private String sponsorCompanyType;
    /**
     * Stays null until setDetails is called; null and an empty list are different states that
     * readers have to check separately.
     */
    private List<YJLModelConfirmPricePublishItemDetails> details;

    public String getAllianceName() {
        return allianceName;
    }

    public String getCode() {
        return code;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    /**
     * Returns the stored list reference itself, so changes made through it show up in this item.
     */
    public List<YJLModelConfirmPricePublishItemDetails> getDetails() {
        return details;
    }

    public int getReceiver() {
        return receiver;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getSponsorCompany() {
        return sponsorCompany;
    }

    public String getSponsorCompanyType() {
        return sponsorCompanyType;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public String getSponsorPhone() {
        return sponsorPhone;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedByName() {
        return updatedByName;
    }

    public String getUpdatedByPhone() {
        return updatedByPhone;
    }

    public boolean isCanConfirm() {
        return canConfirm;
    }

    public void setAllianceName(String allianceName) {
        this.allianceName = allianceName;
    }

    public void setCanConfirm(boolean canConfirm) {
        this.canConfirm = canConfirm;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setDetails(List<YJLModelConfirmPricePublishItemDetails> details) {
        this.details = details;
    }

    public void setReceiver(int receiver) {
        this.receiver = receiver;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setSponsorCompany(String sponsorCompany) {
        this.sponsorCompany = sponsorCompany;
    }

    public void setSponsorCompanyType(String sponsorCompanyType) {
        this.sponsorCompanyType = sponsorCompanyType;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public void setSponsorPhone(String sponsorPhone) {
        this.sponsorPhone = sponsorPhone;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUpdatedBy(int updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    public void setUpdatedByPhone(String updatedByPhone) {
        this.updatedByPhone = updatedByPhone;
    }

}
