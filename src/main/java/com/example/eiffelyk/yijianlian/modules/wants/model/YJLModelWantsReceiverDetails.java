package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.util.List;

/**
 * 采购收货箱列表上级(详情列表)
 */

public class YJLModelWantsReceiverDetails {
    private List<YJLModelWantsReceiverDetailsQuality> qualityReceiptDetails; // 规格列表
    private YJLModelWantsReceiverDetailsReceipt receipt;
    private YJLModelWantsReceiverDetailsWant want; // 求购单对象

    public List<YJLModelWantsReceiverDetailsQuality> getQualityReceiptDetails() {
        return qualityReceiptDetails;
    }

    public YJLModelWantsReceiverDetailsReceipt getReceipt() {
        return receipt;
    }

    public YJLModelWantsReceiverDetailsWant getWant() {
        return want;
    }

    public void setQualityReceiptDetails(List<YJLModelWantsReceiverDetailsQuality> qualityReceiptDetails) {
        this.qualityReceiptDetails = qualityReceiptDetails;
    }

    public void setReceipt(YJLModelWantsReceiverDetailsReceipt receipt) {
        this.receipt = receipt;
    }

    public void setWant(YJLModelWantsReceiverDetailsWant want) {
        this.want = want;
    }
}
