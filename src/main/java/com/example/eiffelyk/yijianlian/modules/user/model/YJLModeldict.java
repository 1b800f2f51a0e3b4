package com.example.eiffelyk.yijianlian.modules.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.dialog.RecyclerDialog;

/**
 * Code and name pair that is Parcelable and supplies its display text to a RecyclerDialog.
 */
public class YJLModeldict implements Parcelable, RecyclerDialog.ViewTextProvider {
    /**
     * The field is spelled Code, while its accessors are getCode and setCode.
     */
    private String Code;
    private String name;

    public YJLModeldict() {
    }

    public String getCode() {
        return Code;
    }

    public String getName() {
        return name;
    }

    /**
     * Only the name is shown. The code is not part of the displayed text.
     */
    @Override
    public String getViewText() {
        return name;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "YJLModeldict{" +
                "Code='" + Code + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public YJLModeldict(String code, String name) {
        Code = code;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Code is written before name, which is the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Code);
        dest.writeString(this.name);
    }

    protected YJLModeldict(Parcel in) {
        this.Code = in.readString();
        this.name = in.readString();
    }

    public static final Creator<YJLModeldict> CREATOR = new Creator<YJLModeldict>() {
        @Override
        public YJLModeldict createFromParcel(Parcel source) {
            return new YJLModeldict(source);
        }

        @Override
        public YJLModeldict[] newArray(int size) {
            return new YJLModeldict[size];
        }
    };
}
