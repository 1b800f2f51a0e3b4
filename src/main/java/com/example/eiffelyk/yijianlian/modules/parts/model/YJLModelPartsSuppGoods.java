/*
 * Carries one supplier's offer for a part (supplier, price, stock, codes, brand, origin, cart id
 * and chosen amount, plus flags for price confirmation, ordering and expiry) and lets it move
 * between Android components as a Parcelable. Values enter through the 11-argument constructor,
 * through the setters, or by direct access to the public fields, which skips the setters.
 * writeToParcel and the Parcel constructor must read exactly what is written, in the same order.
 * Only some of the fields take part, so an instance rebuilt from a Parcel keeps just those and
 * leaves the rest at Java defaults.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import android.os.Parcel;
import android.os.Parcelable;

public class YJLModelPartsSuppGoods implements Parcelable {
    public int id;
    private String oeCode;//货号
    public int companyId;
    public String companyName;
    /**
     * price and stockQty are doubles, while bookQty, spotQty and swMinBuyQty below are Strings, so
     * arithmetic on those must parse them first.
     */
    public double price;//价格
    public double stockQty;//库存量
    private String stdName;//商品名  std.name
    public String property;//商品属性 OE E 替
    public String stdOeCode;// 代码
    private String promotion;// 活动
    private String vehBrand;// 车的品牌
    /**
     * The empty-string start holds only for the no-argument constructor. The 11-argument
     * constructor assigns its arguments, which may be null, and the Parcel constructor assigns
     * whatever readString returns.
     */
    public String swBrand = "";//商品品牌
    public String swProductionPlace = "";//产地
    private boolean needConfirmPrice;
    private boolean canNotOrder;
    public int cartId;
    public int amount;
    /**
     * Kept as text, unlike the double fields of the same name in YJLModelPartsShopCarts, so
     * converting between the two models needs a parse.
     */
    private String bookQty;
    private String spotQty;
    private boolean stockEnough;
    private String swMinBuyQty;
    private String relation;
    private String swUnitName;
    private boolean unverified;
    private boolean noPrice;
    private String insurCertType;
    private String phone;
    /**
     * price4s, like promotion, vehBrand, oeCode and stdName, is reachable only through its
     * accessors and is not written to a Parcel.
     */
    private double price4s;

    /**
     * expired, notConfirm and hasConfirm are independent booleans; nothing here stops notConfirm
     * and hasConfirm from being both true or both false.
     */
    private boolean expired;

    private boolean notConfirm;
    private boolean hasConfirm;

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isNoPrice() {
        return noPrice;
    }

    public void setNoPrice(boolean noPrice) {
        this.noPrice = noPrice;
    }

    public String getVehBrand() {
        return vehBrand;
    }

    public void setVehBrand(String vehBrand) {
        this.vehBrand = vehBrand;
    }

    public double getPrice4s() {
        return price4s;
    }

    public void setPrice4s(double price4s) {
        this.price4s = price4s;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    /**
     * Sets only the listed fields. Every private field, such as oeCode, stdName, price4s and the
     * flags, stays null, false or 0 until its setter is called.
     */
    public YJLModelPartsSuppGoods(int id, int companyId, String companyName, double price, double stockQty, String property, String stdOeCode,
                                  String swBrand, String swProductionPlace, int cartId, int amount) {
        this.id = id;
        this.companyId = companyId;
        this.companyName = companyName;
        this.price = price;
        this.stockQty = stockQty;
        this.property = property;
        this.stdOeCode = stdOeCode;
        this.swBrand = swBrand;
        this.swProductionPlace = swProductionPlace;
        this.cartId = cartId;
        this.amount = amount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOeCode() {
        return oeCode;
    }

    public void setOeCode(String oeCode) {
        this.oeCode = oeCode;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getStockQty() {
        return stockQty;
    }

    public void setStockQty(double stockQty) {
        this.stockQty = stockQty;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getStdName() {
        return stdName;
    }

    public void setStdName(String stdName) {
        this.stdName = stdName;
    }

    public String getStdOeCode() {
        return stdOeCode;
    }

    public void setStdOeCode(String stdOeCode) {
        this.stdOeCode = stdOeCode;
    }

    public boolean isNeedConfirmPrice() {
        return needConfirmPrice;
    }

    public void setNeedConfirmPrice(boolean needConfirmPrice) {
        this.needConfirmPrice = needConfirmPrice;
    }

    public String getSwBrand() {
        return swBrand;
    }

    public void setSwBrand(String swBrand) {
        this.swBrand = swBrand;
    }

    public String getSwProductionPlace() {
        return swProductionPlace;
    }

    public void setSwProductionPlace(String swProductionPlace) {
        this.swProductionPlace = swProductionPlace;
    }

    public int getCartId() {
        return cartId;
    }

    public void setCartId(int cartId) {
        this.cartId = cartId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getBookQty() {
        return bookQty;
    }

    public void setBookQty(String bookQty) {
        this.bookQty = bookQty;
    }

    public String getSpotQty() {
        return spotQty;
    }

    public void setSpotQty(String spotQty) {
        this.spotQty = spotQty;
    }

    public boolean isStockEnough() {
        return stockEnough;
    }

    public void setStockEnough(boolean stockEnough) {
        this.stockEnough = stockEnough;
    }

    public String getSwMinBuyQty() {
        return swMinBuyQty;
    }

    public void setSwMinBuyQty(String swMinBuyQty) {
        this.swMinBuyQty = swMinBuyQty;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getSwUnitName() {
        return swUnitName;
    }

    public void setSwUnitName(String swUnitName) {
        this.swUnitName = swUnitName;
    }

    public boolean isUnverified() {
        return unverified;
    }

    public void setUnverified(boolean unverified) {
        this.unverified = unverified;
    }

    public String getInsurCertType() {
        return insurCertType;
    }

    public void setInsurCertType(String insurCertType) {
        this.insurCertType = insurCertType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isCanNotOrder() {
        return canNotOrder;
    }

    public void setCanNotOrder(boolean canNotOrder) {
        this.canNotOrder = canNotOrder;
    }

    public boolean isNotConfirm() {
        return notConfirm;
    }

    public void setNotConfirm(boolean notConfirm) {
        this.notConfirm = notConfirm;
    }

    public boolean isHasConfirm() {
        return hasConfirm;
    }

    public void setHasConfirm(boolean hasConfirm) {
        this.hasConfirm = hasConfirm;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twenty values in this order: id, companyId, companyName, price, stockQty, property,
     * stdOeCode, swBrand, swProductionPlace, cartId, amount, bookQty, spotQty, stockEnough,
     * swMinBuyQty, relation, swUnitName, unverified, insurCertType, phone. oeCode, stdName,
     * promotion, vehBrand, needConfirmPrice, canNotOrder, noPrice, price4s, expired, notConfirm
     * and hasConfirm are not written, so they come back as defaults. A field added here must be
     * read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.companyId);
        dest.writeString(this.companyName);
        dest.writeDouble(this.price);
        dest.writeDouble(this.stockQty);
        dest.writeString(this.property);
        dest.writeString(this.stdOeCode);
        dest.writeString(this.swBrand);
        dest.writeString(this.swProductionPlace);
        dest.writeInt(this.cartId);
        dest.writeInt(this.amount);
        dest.writeString(this.bookQty);
        dest.writeString(this.spotQty);
        // Each boolean goes out as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.stockEnough ? 1 : 0));
        dest.writeString(this.swMinBuyQty);
        dest.writeString(this.relation);
        dest.writeString(this.swUnitName);
        dest.writeByte((byte) (this.unverified ? 1 : 0));
        dest.writeString(this.insurCertType);
        dest.writeString(this.phone);
    }

    /**
     * Leaves swBrand and swProductionPlace at their empty-string start and every other field at
     * its default.
     */
    public YJLModelPartsSuppGoods() {
    }

    /**
     * Mirrors writeToParcel field by field. If the two orders ever differ, each later read takes
     * the bytes meant for another field and the rebuilt object holds mismatched values.
     */
    protected YJLModelPartsSuppGoods(Parcel in) {
        this.id = in.readInt();
        this.companyId = in.readInt();
        this.companyName = in.readString();
        this.price = in.readDouble();
        this.stockQty = in.readDouble();
        this.property = in.readString();
        this.stdOeCode = in.readString();
        this.swBrand = in.readString();
        this.swProductionPlace = in.readString();
        this.cartId = in.readInt();
        this.amount = in.readInt();
        this.bookQty = in.readString();
        this.spotQty = in.readString();
        // Any nonzero byte counts as true.
        this.stockEnough = in.readByte() != 0;
        this.swMinBuyQty = in.readString();
        this.relation = in.readString();
        this.swUnitName = in.readString();
        this.unverified = in.readByte() != 0;
        this.insurCertType = in.readString();
        this.phone = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and typed arrays from a Parcel;
     * newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<YJLModelPartsSuppGoods> CREATOR = new Parcelable.Creator<YJLModelPartsSuppGoods>() {
        @Override
        public YJLModelPartsSuppGoods createFromParcel(Parcel source) {
            return new YJLModelPartsSuppGoods(source);
        }

        @Override
        public YJLModelPartsSuppGoods[] newArray(int size) {
            return new YJLModelPartsSuppGoods[size];
        }
    };
}
