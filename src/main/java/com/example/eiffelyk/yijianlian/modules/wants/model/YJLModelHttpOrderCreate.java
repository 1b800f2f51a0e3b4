/*
 * Top level of an order-creation payload: one want code, one address id and a list of per-seller
 * entries, each with its own terms and part lines, nested as in the sample above. addressId reads
 * 0 when never set, and sellerInfo stays null until it is set.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.util.List;

public class YJLModelHttpOrderCreate {

    /**
     * wantCode : W2018061511455
     * addressId : 315
     * sellerInfo : [{"partInfo":[{"receiptDetailId":1472,"qty":"2"}],"paymentType":"ATCASH","deliveryType":"SELF","invoiceType":"NORMAL","remarks":"","receiptId":4356,"transportType":"30"}]
     */

    private String wantCode;
    private int addressId;
    private List<YJLModelHttpOrderCreateSeller> sellerInfo;

    public int getAddressId() {
        return addressId;
    }

    public List<YJLModelHttpOrderCreateSeller> getSellerInfo() {
        return sellerInfo;
    }

    public String getWantCode() {
        return wantCode;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public void setSellerInfo(List<YJLModelHttpOrderCreateSeller> sellerInfo) {
        this.sellerInfo = sellerInfo;
    }

    public void setWantCode(String wantCode) {
        this.wantCode = wantCode;
    }

}
