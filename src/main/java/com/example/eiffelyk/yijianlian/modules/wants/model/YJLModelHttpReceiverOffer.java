/*
 * Holds a receiver's response to a want code: remarks, status remarks, an int type, picture
 * references and a list of receipt details. All members are plain accessors with no checks between
 * fields.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.util.List;

public class YJLModelHttpReceiverOffer {

    /**
     * wantCode : W2018032714624
     * pictures : ["1","1"]
     * remarks : 备注
     * type : 1
     */

    private String wantCode;
    private String remarks;
    private String statusRemarks;
    /**
     * Reads 0 when never set; no named constants here define which numbers are valid, and the
     * sample above shows 1.
     */
    private int type;
    /**
     * Stored and returned by reference with no copy, so a caller changing an element changes this
     * object.
     */
    private String[] pictures;
    /**
     * Stays null until setDetails is called, just as pictures does.
     */
    private List<YJLModelWantsReceiverDetailsReceipt> details;

    public List<YJLModelWantsReceiverDetailsReceipt> getDetails() {
        return details;
    }

    public String[] getPictures() {
        return pictures;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatusRemarks() {
        return statusRemarks;
    }

    public int getType() {
        return type;
    }

    public String getWantCode() {
        return wantCode;
    }

    public void setDetails(List<YJLModelWantsReceiverDetailsReceipt> details) {
        this.details = details;
    }

    public void setPictures(String[] pictures) {
        this.pictures = pictures;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStatusRemarks(String statusRemarks) {
        this.statusRemarks = statusRemarks;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWantCode(String wantCode) {
        this.wantCode = wantCode;
    }

}
