/*
 * One order result per seller: its id, the seller's name, the order code and a message. It is
 * Parcelable so that a list of results can be passed between screens. sellerName and orderCode are
 * public fields, and orderCode has no getter, so it is read directly.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One order placed for one seller (the answer of an order submit), or the seller's refusal message.
 */
public class YJLModelPartsOrderSuccess implements Parcelable {
    private int id;
    public String sellerName;
    public String orderCode;
    private String message;

    public int getId() {
        return id;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id with writeInt and then three Strings. The parcel constructor must read the
        // same types in the same order.
        dest.writeInt(id);
        dest.writeString(sellerName);
        dest.writeString(orderCode);
        dest.writeString(message);
    }

    protected YJLModelPartsOrderSuccess(Parcel in) {
        id = in.readInt();
        sellerName = in.readString();
        orderCode = in.readString();
        message = in.readString();
    }

    public static final Creator<YJLModelPartsOrderSuccess> CREATOR = new Creator<YJLModelPartsOrderSuccess>() {
        @Override
        public YJLModelPartsOrderSuccess createFromParcel(Parcel in) {
            return new YJLModelPartsOrderSuccess(in);
        }

        @Override
        public YJLModelPartsOrderSuccess[] newArray(int size) {
            return new YJLModelPartsOrderSuccess[size];
        }
    };
}
