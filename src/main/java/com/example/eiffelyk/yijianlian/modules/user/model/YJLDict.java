/*
 * Pairs a code with a display name, such as one entry of a lookup list. It supplies the name as
 * row text for RecyclerDialog and can travel between Android components as a Parcelable.
 */
package com.example.eiffelyk.yijianlian.modules.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.dialog.RecyclerDialog;

public class YJLDict implements Parcelable, RecyclerDialog.ViewTextProvider {
    /**
     * The field name is capitalised; setCode and the two-argument constructor both assign it, and
     * writeToParcel writes it before name.
     */
    private String Code;
    private String name;

    public YJLDict() {
    }

    public String getCode() {
        return Code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getViewText() {
        // RecyclerDialog rows show only the name; the code does not appear in the row text.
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
        return "YJLDict{" +
                "Code='" + Code + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public YJLDict(String code, String name) {
        Code = code;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Code);
        dest.writeString(this.name);
    }

    /**
     * Must read Code and then name, the order writeToParcel uses; swapping them would silently
     * exchange the two values.
     */
    protected YJLDict(Parcel in) {
        this.Code = in.readString();
        this.name = in.readString();
    }

    public static final Creator<YJLDict> CREATOR = new Creator<YJLDict>() {
        @Override
        public YJLDict createFromParcel(Parcel source) {
            return new YJLDict(source);
        }

        @Override
        public YJLDict[] newArray(int size) {
            return new YJLDict[size];
        }
    };
}
