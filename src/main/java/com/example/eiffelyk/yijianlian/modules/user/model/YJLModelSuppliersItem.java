/*
 * Holds one supplier record: an id and name, payment and invoicing terms kept as text, and a
 * status code. It also has four contact names, four phone numbers, area and address text, two
 * timestamps held as strings and two local flags. Fields are filled one by one through setters or
 * at once through the 21-argument constructor. writeToParcel and the protected Parcel constructor
 * pass 22 values through a Parcel in one fixed order, and CREATOR rebuilds the object from them.
 */
package com.example.eiffelyk.yijianlian.modules.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class YJLModelSuppliersItem implements Parcelable {
    /**
     * A plain int with no check; 0 is also what a record built with the empty constructor holds
     * until an id is set.
     */
    private int supplierId;
    private String supplierName;
    /**
     * paymentDays, reconciliation, lineCredit, paymentType and invoiceType are all stored exactly
     * as set, with no parsing or range check, so any arithmetic on them has to convert first.
     */
    private String paymentDays;
    private String reconciliation;
    private String lineCredit;
    private String paymentType;
    private String invoiceType;
    /**
     * An int code that this class never interprets or validates.
     */
    private int status;
    /**
     * Local selection state: the full constructor leaves it false, toString prints it under the
     * label checked, and writeToParcel carries it as a byte.
     */
    private boolean isSelect;

    /**
     * createdAt and addTime are both timestamps kept as text; nothing here parses or compares
     * them.
     */
    private String createdAt;
    private String shortName;

    /**
     * The four contacts fields are separate slots rather than a list. Adding a slot means editing
     * its getter and setter, the full constructor, toString and both parcel methods together.
     */
    private String contacts;
    private String contacts1;
    private String contacts2;
    private String contacts3;

    /**
     * phone through phone3 follow the same four-slot layout as the contacts fields; nothing in
     * this class links a phone slot to a contact slot.
     */
    private String phone;
    private String phone1;
    private String phone2;
    private String phone3;

    private String areaName;
    private String address;
    private String addTime;
    /**
     * Set only through setPushWant; neither the full constructor nor the parcel methods touch it,
     * so it starts false, and a copy rebuilt from a Parcel also has it false.
     */
    private boolean pushWant;
    /**
     * Leaves strings null, ints 0 and both flags false, for callers that fill the record through
     * setters.
     */
    public YJLModelSuppliersItem() {
    }

    public String getAddTime() {
        return addTime;
    }

    public String getAddress() {
        return address;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getContacts() {
        return contacts;
    }

    public String getContacts1() {
        return contacts1;
    }

    public String getContacts2() {
        return contacts2;
    }

    public String getContacts3() {
        return contacts3;
    }

    public String getCreatedAt() {
        return createdAt;
    }


    public String getInvoiceType() {
        return invoiceType;
    }

    public String getLineCredit() {
        return lineCredit;
    }

    public String getPaymentDays() {
        return paymentDays;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getPhone3() {
        return phone3;
    }

    public String getReconciliation() {
        return reconciliation;
    }

    public String getShortName() {
        return shortName;
    }

    public int getStatus() {
        return status;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public boolean isPushWant() {
        return pushWant;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setContacts1(String contacts1) {
        this.contacts1 = contacts1;
    }

    public void setContacts2(String contacts2) {
        this.contacts2 = contacts2;
    }

    public void setContacts3(String contacts3) {
        this.contacts3 = contacts3;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setLineCredit(String lineCredit) {
        this.lineCredit = lineCredit;
    }

    public void setPaymentDays(String paymentDays) {
        this.paymentDays = paymentDays;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public void setPhone3(String phone3) {
        this.phone3 = phone3;
    }

    public void setPushWant(boolean pushWant) {
        this.pushWant = pushWant;
    }

    public void setReconciliation(String reconciliation) {
        this.reconciliation = reconciliation;
    }

    /**
     * The setter is named for the select property and writes the isSelect field.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    @Override
    public String toString() {
        // Prints 21 values; addTime and pushWant are left out, so two records that differ only in
        // those print the same text.
        return "YJLModelSuppliersItem{" +
                "supplierId=" + supplierId +
                ", supplierName='" + supplierName + '\'' +
                ", paymentDays='" + paymentDays + '\'' +
                ", reconciliation='" + reconciliation + '\'' +
                ", lineCredit='" + lineCredit + '\'' +
                ", paymentType='" + paymentType + '\'' +
                ", invoiceType='" + invoiceType + '\'' +
                ", status=" + status +
                ", checked=" + isSelect +
                ", createdAt='" + createdAt + '\'' +
                ", shortName='" + shortName + '\'' +
                ", contacts='" + contacts + '\'' +
                ", contacts1='" + contacts1 + '\'' +
                ", contacts2='" + contacts2 + '\'' +
                ", contacts3='" + contacts3 + '\'' +
                ", phone='" + phone + '\'' +
                ", phone1='" + phone1 + '\'' +
                ", phone2='" + phone2 + '\'' +
                ", phone3='" + phone3 + '\'' +
                ", areaName='" + areaName + '\'' +
                ", address='" + address + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 22 values in a fixed order. The Parcel constructor must read the same types in
        // the same order, because Parcel stores no field names and one mismatch shifts every later
        // read.
        dest.writeInt(this.supplierId);
        dest.writeString(this.supplierName);
        dest.writeString(this.paymentDays);
        dest.writeString(this.reconciliation);
        dest.writeString(this.lineCredit);
        dest.writeString(this.paymentType);
        dest.writeString(this.invoiceType);
        dest.writeInt(this.status);
        // The flag goes out as byte 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeString(this.createdAt);
        dest.writeString(this.shortName);
        dest.writeString(this.contacts);
        dest.writeString(this.contacts1);
        dest.writeString(this.contacts2);
        dest.writeString(this.contacts3);
        dest.writeString(this.phone);
        dest.writeString(this.phone1);
        dest.writeString(this.phone2);
        dest.writeString(this.phone3);
        dest.writeString(this.areaName);
        dest.writeString(this.address);
        // addTime goes last, after address; a new field has to be appended at the same position in
        // both this method and the Parcel constructor.
        dest.writeString(this.addTime);
    }


    /**
     * Assigns the 21 data fields in parameter order and leaves isSelect and pushWant false. Most
     * parameters are adjacent Strings, so swapping two arguments compiles without error and only
     * shows up as wrong data.
     */
    public YJLModelSuppliersItem(int supplierId, String supplierName, String paymentDays, String reconciliation, String lineCredit, String paymentType, String invoiceType, int status, String createdAt, String shortName, String contacts, String contacts1, String contacts2, String contacts3, String phone, String phone1, String phone2, String phone3, String areaName, String address, String addTime) {
        this.supplierId = supplierId;
        this.supplierName = supplierName;
        this.paymentDays = paymentDays;
        this.reconciliation = reconciliation;
        this.lineCredit = lineCredit;
        this.paymentType = paymentType;
        this.invoiceType = invoiceType;
        this.status = status;
        this.createdAt = createdAt;
        this.shortName = shortName;
        this.contacts = contacts;
        this.contacts1 = contacts1;
        this.contacts2 = contacts2;
        this.contacts3 = contacts3;
        this.phone = phone;
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.phone3 = phone3;
        this.areaName = areaName;
        this.address = address;
        this.addTime = addTime;
    }

    /**
     * Mirrors writeToParcel: one int, six strings, one int, one byte, then thirteen strings, 22
     * reads in all.
     */
    protected YJLModelSuppliersItem(Parcel in) {
        this.supplierId = in.readInt();
        this.supplierName = in.readString();
        this.paymentDays = in.readString();
        this.reconciliation = in.readString();
        this.lineCredit = in.readString();
        this.paymentType = in.readString();
        this.invoiceType = in.readString();
        this.status = in.readInt();
        this.isSelect = in.readByte() != 0;
        this.createdAt = in.readString();
        this.shortName = in.readString();
        this.contacts = in.readString();
        this.contacts1 = in.readString();
        this.contacts2 = in.readString();
        this.contacts3 = in.readString();
        this.phone = in.readString();
        this.phone1 = in.readString();
        this.phone2 = in.readString();
        this.phone3 = in.readString();
        this.areaName = in.readString();
        this.address = in.readString();
        this.addTime = in.readString();
    }

    /**
     * Android finds this field by name when unparcelling; newArray only allocates a null-filled
     * array of the requested size.
     */
    public static final Creator<YJLModelSuppliersItem> CREATOR = new Creator<YJLModelSuppliersItem>() {
        @Override
        public YJLModelSuppliersItem createFromParcel(Parcel source) {
            return new YJLModelSuppliersItem(source);
        }

        @Override
        public YJLModelSuppliersItem[] newArray(int size) {
            return new YJLModelSuppliersItem[size];
        }
    };
}
