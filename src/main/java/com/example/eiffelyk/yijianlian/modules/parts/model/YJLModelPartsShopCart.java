/*
 * Describes one seller's group in a shopping-cart response: seller identity and phone, order and
 * status codes, the chosen and offered invoice, payment, delivery and transport options, and the
 * cart lines in carts. It is a plain Serializable bean with a getter and a setter per field and no
 * logic, so its contents arrive only through the setters or a deserializer. Serializing it also
 * serializes every YJLModelPartsShopCarts in carts, which succeeds only if the List implementation
 * itself is serializable.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import java.io.Serializable;
import java.util.List;

// 购物车 返回的数据模型
public class YJLModelPartsShopCart implements Serializable {

    private boolean enabled;
    private String status;

    public String getAreaName() {
        return areaName;
    }

    private String areaName;
    /**
     * sellerId and id are ints that stay 0 until set, so 0 cannot be told apart from an unset
     * value.
     */
    private int sellerId;
    private String partnerKey;
    private String remarks;
    private String message;
    private boolean checked;
    private String sellerName;
    private String code;
    private String sellerPhone;
    private int id;
    /**
     * The group's own checked flag is stored separately and is never derived from the checked
     * flags of these lines.
     */
    private List<YJLModelPartsShopCarts> carts;//购物车数据模型
    /**
     * The String[] option lists (invoiceType, paymentType, deliveryType, transportType) are stored
     * and returned as the same array references, so writing into a returned array changes this
     * object. Nothing here ties the single Strings delivery and transport to these arrays.
     */
    private String[] invoiceType;
    private String delivery;
    private String[] paymentType;
    private String orderCode;
    private String[] deliveryType;
    private String transport;
    private String[] transportType;

    public boolean isEnabled() {
        return enabled;
    }

    public String getStatus() {
        return status;
    }

    public int getSellerId() {
        return sellerId;
    }

    public String getPartnerKey() {
        return partnerKey;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getMessage() {
        return message;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getCode() {
        return code;
    }

    public String getSellerPhone() {
        return sellerPhone;
    }

    public int getId() {
        return id;
    }

    public List<YJLModelPartsShopCarts> getCarts() {
        return carts;
    }

    public String[] getInvoiceType() {
        return invoiceType;
    }

    public String getDelivery() {
        return delivery;
    }

    public String[] getPaymentType() {
        return paymentType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String[] getDeliveryType() {
        return deliveryType;
    }

    public String getTransport() {
        return transport;
    }

    public String[] getTransportType() {
        return transportType;
    }



    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public void setPartnerKey(String partnerKey) {
        this.partnerKey = partnerKey;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSellerPhone(String sellerPhone) {
        this.sellerPhone = sellerPhone;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCarts(List<YJLModelPartsShopCarts> carts) {
        this.carts = carts;
    }

    public void setInvoiceType(String[] invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public void setPaymentType(String[] paymentType) {
        this.paymentType = paymentType;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setDeliveryType(String[] deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public void setTransportType(String[] transportType) {
        this.transportType = transportType;
    }
}
