/*
 * Holds an order request for one company: contact name, phone and area, remarks, invoice, payment,
 * delivery and transport choices, a receipt id, and the line items in detail. It is a Serializable
 * bean of getters and setters with no checks, so whoever fills it is responsible for complete and
 * consistent fields. Serializing it also requires the List in detail and every
 * YJLModelWantsOrderDetail in it to be serializable.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import java.io.Serializable;
import java.util.List;

public class YJLModelWantsOrder implements Serializable {


    private int companyId;
    private String name;
    /**
     * The array fields are stored and returned by reference, so writing into an array obtained
     * from a getter changes this order.
     */
    private String[] invoiceType;
    private String delivery;
    private String area;
    private String[] paymentType;
    private String[] deliveryType;
    private String transport;
    private String phone;
    private String remarks;
    /**
     * Starts null, not empty, so code reading getDetail() must handle null when setDetail was
     * never called.
     */
    private List<YJLModelWantsOrderDetail> detail;

    public int getReceiptId() {
        return receiptId;
    }

    /**
     * Stays 0 until setReceiptId is called, and 0 cannot be told apart from an unset id.
     */
    private int receiptId;
    private String[] transportType;

    public int getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    public String[] getInvoiceType() {
        return invoiceType;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getArea() {
        return area;
    }

    public String[] getPaymentType() {
        return paymentType;
    }

    public String[] getDeliveryType() {
        return deliveryType;
    }

    public String getTransport() {
        return transport;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemarks() {
        return remarks;
    }

    public List<YJLModelWantsOrderDetail> getDetail() {
        return detail;
    }

    public String[] getTransportType() {
        return transportType;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInvoiceType(String[] invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setPaymentType(String[] paymentType) {
        this.paymentType = paymentType;
    }

    public void setDeliveryType(String[] deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setDetail(List<YJLModelWantsOrderDetail> detail) {
        this.detail = detail;
    }

    public void setTransportType(String[] transportType) {
        this.transportType = transportType;
    }

    public void setReceiptId(int receiptId) {
        this.receiptId = receiptId;
    }
}
