/*
 * Holds one goods record for a part and implements Parcelable so it can pass between Android
 * components. The record covers identifiers, OE and standard names, price, stock figures,
 * dimensions, images, related lists and several ordering flags. writeToParcel writes 29 of the
 * fields in a fixed sequence, and the Parcel constructor reads them back in exactly that order.
 * notRelated, canNotOrder, noPrice and promotion are not written, so after a round trip they come
 * back as false, false, false and null, and toString omits the same four. A new parcelled field
 * must be added at matching positions in both methods.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class YJLModelPartsGoodsDetail implements Parcelable {

    /**
     * Quantities such as bookQty, spotQty, stockQty and swMinBuyQty are held as strings, so no
     * number parsing or range check happens here.
     */
    private String bookQty;
    private String spotQty;
    private List<Integer> hasStockAllianceIds;
    private List<YJLModelPartsGoodsDetailReplacements> replacements;
    private List<String> imageUrls;
    private boolean notRelated;
    private boolean stockEnough;
    private boolean canNotOrder;
    private boolean hasStock;
    /**
     * id, companyId, partId and swPartId are separate ints, each parcelled on its own, and each is
     * zero until set.
     */
    private int id;
    private int companyId;
    private int partId;

    private String property;

    private String stdOeCode;
    private String stdName;
    /**
     * The field initializer runs in every constructor, but the Parcel constructor then overwrites
     * it with whatever was written, null included.
     */
    private String oeName = "";
    private boolean noPrice;

    private int swPartId;
    /**
     * Held as a double while the stock quantities are strings; toString wraps it in quotes, so
     * 12.5 prints as price='12.5'.
     */
    private double price;
    private String stockQty;
    /**
     * A single string, separate from the imageUrls list; the two are parcelled independently.
     */
    private String swImageUrls;
    private String swProductionPlace;
    private String swBrand;
    private String swMinBuyQty;
    private String swUnitName;
    private String vehSeries;
    private String swLength;
    private String swWidth;
    private String swHeight;
    private String swVolume;
    private String swWeight;

    /**
     * relation and promotion are plain strings; only relation is parcelled and printed.
     */
    private String relation;
    private String promotion;

    /**
     * Leaves every list null and every number zero, with oeName as the only field given a value.
     */
    public YJLModelPartsGoodsDetail() {
    }

    public String getBookQty() {
        return bookQty;
    }

    public int getCompanyId() {
        return companyId;
    }

    public List<Integer> getHasStockAllianceIds() {
        return hasStockAllianceIds;
    }

    public int getId() {
        return id;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getOeName() {
        return oeName;
    }

    public int getPartId() {
        return partId;
    }

    public double getPrice() {
        return price;
    }

    public String getPromotion() {
        return promotion;
    }

    public String getProperty() {
        return property;
    }

    public String getRelation() {
        return relation;
    }

    public List<YJLModelPartsGoodsDetailReplacements> getReplacements() {
        return replacements;
    }

    public String getSpotQty() {
        return spotQty;
    }

    public String getStdName() {
        return stdName;
    }

    public String getStdOeCode() {
        return stdOeCode;
    }

    public String getStockQty() {
        return stockQty;
    }

    public String getSwBrand() {
        return swBrand;
    }

    public String getSwHeight() {
        return swHeight;
    }

    public String getSwImageUrls() {
        return swImageUrls;
    }

    public String getSwLength() {
        return swLength;
    }

    public String getSwMinBuyQty() {
        return swMinBuyQty;
    }

    public int getSwPartId() {
        return swPartId;
    }

    public String getSwProductionPlace() {
        return swProductionPlace;
    }

    public String getSwUnitName() {
        return swUnitName;
    }

    public String getSwVolume() {
        return swVolume;
    }

    public String getSwWeight() {
        return swWeight;
    }

    public String getSwWidth() {
        return swWidth;
    }

    public String getVehSeries() {
        return vehSeries;
    }

    public boolean isCanNotOrder() {
        return canNotOrder;
    }

    public boolean isHasStock() {
        return hasStock;
    }

    public boolean isNoPrice() {
        return noPrice;
    }

    public boolean isNotRelated() {
        return notRelated;
    }

    public boolean isStockEnough() {
        return stockEnough;
    }

    public void setBookQty(String bookQty) {
        this.bookQty = bookQty;
    }

    public void setCanNotOrder(boolean canNotOrder) {
        this.canNotOrder = canNotOrder;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setHasStock(boolean hasStock) {
        this.hasStock = hasStock;
    }

    public void setHasStockAllianceIds(List<Integer> hasStockAllianceIds) {
        this.hasStockAllianceIds = hasStockAllianceIds;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setNoPrice(boolean noPrice) {
        this.noPrice = noPrice;
    }

    public void setNotRelated(boolean notRelated) {
        this.notRelated = notRelated;
    }

    public void setOeName(String oeName) {
        this.oeName = oeName;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setReplacements(List<YJLModelPartsGoodsDetailReplacements> replacements) {
        this.replacements = replacements;
    }

    public void setSpotQty(String spotQty) {
        this.spotQty = spotQty;
    }

    public void setStdName(String stdName) {
        this.stdName = stdName;
    }

    public void setStdOeCode(String stdOeCode) {
        this.stdOeCode = stdOeCode;
    }

    public void setStockEnough(boolean stockEnough) {
        this.stockEnough = stockEnough;
    }

    public void setStockQty(String stockQty) {
        this.stockQty = stockQty;
    }

    public void setSwBrand(String swBrand) {
        this.swBrand = swBrand;
    }

    public void setSwHeight(String swHeight) {
        this.swHeight = swHeight;
    }

    public void setSwImageUrls(String swImageUrls) {
        this.swImageUrls = swImageUrls;
    }

    public void setSwLength(String swLength) {
        this.swLength = swLength;
    }

    public void setSwMinBuyQty(String swMinBuyQty) {
        this.swMinBuyQty = swMinBuyQty;
    }

    public void setSwPartId(int swPartId) {
        this.swPartId = swPartId;
    }

    public void setSwProductionPlace(String swProductionPlace) {
        this.swProductionPlace = swProductionPlace;
    }

    public void setSwUnitName(String swUnitName) {
        this.swUnitName = swUnitName;
    }

    public void setSwVolume(String swVolume) {
        this.swVolume = swVolume;
    }

    public void setSwWeight(String swWeight) {
        this.swWeight = swWeight;
    }

    public void setSwWidth(String swWidth) {
        this.swWidth = swWidth;
    }

    public void setVehSeries(String vehSeries) {
        this.vehSeries = vehSeries;
    }

    @Override
    public String toString() {
        // Prints fields in parcel order. Strings are quoted while numbers and lists are not,
        // except that price is quoted too and relation is printed unquoted.
        return "YJLModelPartsGoodsDetail{" +
                "id=" + id +
                ", companyId=" + companyId +
                ", swPartId=" + swPartId +
                ", property='" + property + '\'' +
                ", partId=" + partId +
                ", hasStock=" + hasStock +
                ", stockQty='" + stockQty + '\'' +
                ", price='" + price + '\'' +
                ", oeName='" + oeName + '\'' +
                ", swUnitName='" + swUnitName + '\'' +
                ", stdName='" + stdName + '\'' +
                ", stdOeCode='" + stdOeCode + '\'' +
                ", swBrand='" + swBrand + '\'' +
                ", vehSeries='" + vehSeries + '\'' +
                ", swProductionPlace='" + swProductionPlace + '\'' +
                ", swLength='" + swLength + '\'' +
                ", swWidth='" + swWidth + '\'' +
                ", swHeight='" + swHeight + '\'' +
                ", swVolume='" + swVolume + '\'' +
                ", swWeight='" + swWeight + '\'' +
                ", swImageUrls='" + swImageUrls + '\'' +
                ", hasStockAllianceIds=" + hasStockAllianceIds +
                ", imageUrls=" + imageUrls +
                ", replacements=" + replacements +
                ", bookQty='" + bookQty + '\'' +
                ", spotQty='" + spotQty + '\'' +
                ", stockEnough=" + stockEnough +
                ", swMinBuyQty='" + swMinBuyQty + '\'' +
                ", relation=" + relation +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format: each write pairs with the read at the same position in
        // the Parcel constructor, and a mismatch shifts every later value.
        dest.writeInt(this.id);
        dest.writeInt(this.companyId);
        dest.writeInt(this.swPartId);
        dest.writeString(this.property);
        dest.writeInt(this.partId);
        // Booleans travel as a single byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.hasStock ? (byte) 1 : (byte) 0);
        dest.writeString(this.stockQty);
        dest.writeDouble(this.price);
        dest.writeString(this.oeName);
        dest.writeString(this.swUnitName);
        dest.writeString(this.stdName);
        dest.writeString(this.stdOeCode);
        dest.writeString(this.swBrand);
        dest.writeString(this.vehSeries);
        dest.writeString(this.swProductionPlace);
        dest.writeString(this.swLength);
        dest.writeString(this.swWidth);
        dest.writeString(this.swHeight);
        dest.writeString(this.swVolume);
        dest.writeString(this.swWeight);
        dest.writeString(this.swImageUrls);
        // writeList sends each element through Parcel.writeValue, so every alliance id and every
        // replacement must be a type Parcel can write, such as Integer, Parcelable or
        // Serializable, or the write throws.
        dest.writeList(this.hasStockAllianceIds);
        // A null imageUrls list is written as a marker and comes back null from
        // createStringArrayList.
        dest.writeStringList(this.imageUrls);
        dest.writeList(this.replacements);
        dest.writeString(this.bookQty);
        dest.writeString(this.spotQty);
        // stockEnough uses the same 1/0 byte encoding as hasStock.
        dest.writeByte((byte) (this.stockEnough ? 1 : 0));
        dest.writeString(this.swMinBuyQty);
        dest.writeString(this.relation);
    }

    /**
     * Reads in exactly the writeToParcel order. notRelated, canNotOrder, noPrice and promotion are
     * not read, so they keep their Java defaults.
     */
    protected YJLModelPartsGoodsDetail(Parcel in) {
        this.id = in.readInt();
        this.companyId = in.readInt();
        this.swPartId = in.readInt();
        this.property = in.readString();
        this.partId = in.readInt();
        this.hasStock = in.readByte() != 0;
        this.stockQty = in.readString();
        this.price = in.readDouble();
        this.oeName = in.readString();
        this.swUnitName = in.readString();
        this.stdName = in.readString();
        this.stdOeCode = in.readString();
        this.swBrand = in.readString();
        this.vehSeries = in.readString();
        this.swProductionPlace = in.readString();
        this.swLength = in.readString();
        this.swWidth = in.readString();
        this.swHeight = in.readString();
        this.swVolume = in.readString();
        this.swWeight = in.readString();
        this.swImageUrls = in.readString();
        // The list is created before readList fills it, so a null list written on the other side
        // arrives as an empty list, not null; imageUrls, read with createStringArrayList, keeps
        // null instead.
        this.hasStockAllianceIds = new ArrayList<Integer>();
        in.readList(this.hasStockAllianceIds, Integer.class.getClassLoader());
        this.imageUrls = in.createStringArrayList();
        this.replacements = new ArrayList<YJLModelPartsGoodsDetailReplacements>();
        // The class loader of the replacements type lets readList rebuild those elements by class
        // name.
        in.readList(this.replacements, YJLModelPartsGoodsDetailReplacements.class.getClassLoader());
        this.bookQty = in.readString();
        this.spotQty = in.readString();
        this.stockEnough = in.readByte() != 0;
        this.swMinBuyQty = in.readString();
        // relation is the last value in the parcel, so a new field must be appended after it in
        // both methods or inserted at the same point in each.
        this.relation = in.readString();
    }

    /**
     * Android finds this public static field by name to rebuild instances from a parcel, and
     * newArray supplies typed arrays when arrays of this type are parcelled.
     */
    public static final Creator<YJLModelPartsGoodsDetail> CREATOR = new Creator<YJLModelPartsGoodsDetail>() {
        @Override
        public YJLModelPartsGoodsDetail createFromParcel(Parcel source) {
            return new YJLModelPartsGoodsDetail(source);
        }

        @Override
        public YJLModelPartsGoodsDetail[] newArray(int size) {
            return new YJLModelPartsGoodsDetail[size];
        }
    };
}
