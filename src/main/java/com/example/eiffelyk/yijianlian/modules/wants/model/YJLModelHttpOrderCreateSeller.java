/*
 * Holds one seller's section of an order-creation payload: order terms kept as free-form Strings,
 * a receipt id, and the list of part lines ordered under it. All members are plain accessors.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.util.List;

public class YJLModelHttpOrderCreateSeller {

    /**
     * partInfo : [{"receiptDetailId":1472,"qty":"2"}]
     * paymentType : ATCASH
     * deliveryType : SELF
     * invoiceType : NORMAL
     * remarks :
     * receiptId : 4356
     * transportType : 30
     */

    private String paymentType;      // 支付方式
    /**
     * The type fields take codes such as ATCASH, SELF or NORMAL in the sample above. As Strings
     * they accept any text, and no value is checked against a set of allowed codes here.
     */
    private String invoiceType;      // 发票类型
    private String deliveryType;     // 送货方式
    private String transportType;    // 发运方式
    private String remarks;          // 备注
    /**
     * An int that reads 0 when never set, so a missing receipt is indistinguishable from id 0.
     */
    private int receiptId;           // 意向单id
    /**
     * Null until setPartInfo is called; nothing here requires the list to be non-empty.
     */
    private List<YJLModelHttpOrderCreateSellerPart> partInfo;

    public String getDeliveryType() {
        return deliveryType;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public List<YJLModelHttpOrderCreateSellerPart> getPartInfo() {
        return partInfo;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public int getReceiptId() {
        return receiptId;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTransportType() {
        return transportType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setPartInfo(List<YJLModelHttpOrderCreateSellerPart> partInfo) {
        this.partInfo = partInfo;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setReceiptId(int receiptId) {
        this.receiptId = receiptId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

}
