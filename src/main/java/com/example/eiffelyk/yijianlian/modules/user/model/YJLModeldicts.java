/*
 * Groups two lookup lists of YJLDict entries, insureCertType and invoiceType, into one holder.
 * Either list stays null until its setter runs, and the holder itself is not Parcelable.
 */
package com.example.eiffelyk.yijianlian.modules.user.model;

import java.util.List;

public class YJLModeldicts {
    private List<YJLDict> insureCertType;
    private List<YJLDict> invoiceType;

    public List<YJLDict> getInsureCertType() {
        return insureCertType;
    }

    public List<YJLDict> getInvoiceType() {
        return invoiceType;
    }

    public void setInsureCertType(List<YJLDict> insureCertType) {
        this.insureCertType = insureCertType;
    }

    public void setInvoiceType(List<YJLDict> invoiceType) {
        this.invoiceType = invoiceType;
    }
}
