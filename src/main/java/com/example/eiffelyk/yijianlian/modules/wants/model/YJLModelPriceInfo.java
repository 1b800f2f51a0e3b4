/*
 * Holds one offer record: an offer time, receiver id, type and contact fields, an updatedBy id,
 * and a list of YJLModelPriceInfoDetails lines. All members are plain getters and setters with no
 * logic.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.util.List;

/**
 * Unlike the Serializable inquiry models, this class does not implement Serializable. Writing it
 * through an ObjectOutputStream throws NotSerializableException.
 */
public class YJLModelPriceInfo {

    /**
     * details is stored and returned by reference and stays null until setDetails is called, so
     * callers must treat null and an empty list as distinct cases.
     */
    private List<YJLModelPriceInfoDetails> details;
    private String offerTime;
    private int receiver;
    private String receiverCompanyName;
    private String receiverPersonName;
    private String receiverPersonPhone;
    /**
     * receiver, receiverType and updatedBy are ints with no validation, and each reads as 0 when
     * never set.
     */
    private int receiverType;
    private int updatedBy;

    public List<YJLModelPriceInfoDetails> getDetails() {
        return details;
    }

    public String getOfferTime() {
        return offerTime;
    }

    public int getReceiver() {
        return receiver;
    }

    public String getReceiverCompanyName() {
        return receiverCompanyName;
    }

    public String getReceiverPersonName() {
        return receiverPersonName;
    }

    public String getReceiverPersonPhone() {
        return receiverPersonPhone;
    }

    public int getReceiverType() {
        return receiverType;
    }

    public int getUpdatedBy() {
        return updatedBy;
    }

    public void setDetails(List<YJLModelPriceInfoDetails> details) {
        this.details = details;
    }

    public void setOfferTime(String offerTime) {
        this.offerTime = offerTime;
    }

    public void setReceiver(int receiver) {
        this.receiver = receiver;
    }

    public void setReceiverCompanyName(String receiverCompanyName) {
        this.receiverCompanyName = receiverCompanyName;
    }

    public void setReceiverPersonName(String receiverPersonName) {
        this.receiverPersonName = receiverPersonName;
    }

    public void setReceiverPersonPhone(String receiverPersonPhone) {
        this.receiverPersonPhone = receiverPersonPhone;
    }

    public void setReceiverType(int receiverType) {
        this.receiverType = receiverType;
    }

    public void setUpdatedBy(int updatedBy) {
        this.updatedBy = updatedBy;
    }
}
