/*
 * Serializable order record, one per row in the page data that YJLOrderChildNewFragment adds to
 * its adapter, holding header fields and a list of line details. The class only stores values
 * through plain getters and setters, with no checks or conversions. The list fragment reads id for
 * the detail screen intent, sellerId to open chat, and sellerPhone to place a call. Prices and
 * quantities are mostly strings, so any arithmetic on them has to parse them first.
 */
package com.example.eiffelyk.yijianlian.modules.order.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization uses a default one computed from the
 * class structure, and adding or changing fields changes it.
 */
public class YJLModelOrderItem implements Serializable{

    private int categories;
    private String createdAt;
    private String deliverMan;
    private String deliverPhone;
    private String deliveryTime;
    private String deliveryType;
    /**
     * The only price field held as a double; finalPrice and totalPrice are strings.
     */
    private double finalOriginalPrice;
    private String finalPrice;
    /**
     * Quantities such as finalQty and totalQty are strings, like most prices here.
     */
    private String finalQty;
    /**
     * Passed as "intent_orderid" when the order detail screen is opened.
     */
    private int id;
    private String invoiceType;
    private String orderCode;
    private String paidTime;

    private String partnerKey;
    private String partnerName;
    private String paymentType;
    /**
     * An int status code kept alongside status; its meaning comes only from the data that fills
     * it.
     */
    private int prevStatus;

    private String receiver;
    private String receiverAddress;
    private int receiverAreaId;
    private String receiverAreaName;
    private String receiverPhone;

    private String remarks;
    /**
     * An int here, while YJLModelOrderItemDetails holds sellerId as a String.
     */
    private int sellerId;
    private String sellerName;
    /**
     * Passed to AppUtils.callPhone when the phone icon of an order is tapped.
     */
    private String sellerPhone;
    /**
     * Numeric status, with statusName holding a separate text form.
     */
    private int status;
    private String statusName;
    private String totalPrice;
    private String totalQty;
    private String transportCompany;
    private String transportNo;
    private String transportType;

    /**
     * Line details of the order; the element type is Serializable, so the list serializes with the
     * order as long as the List implementation is serializable too.
     */
    private List<YJLModelOrderItemDetails> details;

    public int getCategories() {
        return categories;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDeliverMan() {
        return deliverMan;
    }

    public String getDeliverPhone() {
        return deliverPhone;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    /**
     * Returns the stored list itself, so changes made to it also change this order. It is null
     * until something sets it.
     */
    public List<YJLModelOrderItemDetails> getDetails() {
        return details;
    }

    public double getFinalOriginalPrice() {
        return finalOriginalPrice;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public String getFinalQty() {
        return finalQty;
    }

    /**
     * Primitive int, so an order that never had an id set reads as 0.
     */
    public int getId() {
        return id;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getPaidTime() {
        return paidTime;
    }

    public String getPartnerKey() {
        return partnerKey;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public int getPrevStatus() {
        return prevStatus;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public int getReceiverAreaId() {
        return receiverAreaId;
    }

    public String getReceiverAreaName() {
        return receiverAreaName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * Used as the argument to openChatWithStaff when the chat icon of an order is tapped.
     */
    public int getSellerId() {
        return sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getSellerPhone() {
        return sellerPhone;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getTotalQty() {
        return totalQty;
    }

    public String getTransportCompany() {
        return transportCompany;
    }

    public String getTransportNo() {
        return transportNo;
    }

    public String getTransportType() {
        return transportType;
    }

    public void setCategories(int categories) {
        this.categories = categories;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeliverMan(String deliverMan) {
        this.deliverMan = deliverMan;
    }

    public void setDeliverPhone(String deliverPhone) {
        this.deliverPhone = deliverPhone;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    /**
     * Stores the given reference as it is, without copying it.
     */
    public void setDetails(List<YJLModelOrderItemDetails> details) {
        this.details = details;
    }

    public void setFinalOriginalPrice(double finalOriginalPrice) {
        this.finalOriginalPrice = finalOriginalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    public void setFinalQty(String finalQty) {
        this.finalQty = finalQty;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setPaidTime(String paidTime) {
        this.paidTime = paidTime;
    }

    public void setPartnerKey(String partnerKey) {
        this.partnerKey = partnerKey;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPrevStatus(int prevStatus) {
        this.prevStatus = prevStatus;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public void setReceiverAreaId(int receiverAreaId) {
        this.receiverAreaId = receiverAreaId;
    }

    public void setReceiverAreaName(String receiverAreaName) {
        this.receiverAreaName = receiverAreaName;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public void setSellerPhone(String sellerPhone) {
        this.sellerPhone = sellerPhone;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTotalQty(String totalQty) {
        this.totalQty = totalQty;
    }

    public void setTransportCompany(String transportCompany) {
        this.transportCompany = transportCompany;
    }

    public void setTransportNo(String transportNo) {
        this.transportNo = transportNo;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }
}
