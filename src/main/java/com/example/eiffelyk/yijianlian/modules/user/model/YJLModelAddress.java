/*
 * Models one node of an address tree for a picker, with an id, name, type, parent id and a list of
 * child nodes, and makes the whole subtree Parcelable. writeToParcel writes the four scalar fields
 * and then the child list. The Parcel constructor reads them back in that order, so nested
 * children are flattened and rebuilt recursively through CREATOR.
 */
package com.example.eiffelyk.yijianlian.modules.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

public class YJLModelAddress implements IPickerViewData, Parcelable {
    private int id;
    /**
     * Starts as an empty string, so the picker text is not null unless setName(null) is called.
     */
    private String name = "";
    private int type;
    private int parenId;
    private ArrayList<YJLModelAddress> child;

    public YJLModelAddress() {
    }

    public ArrayList<YJLModelAddress> getChild() {
        return child;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParenId() {
        return parenId;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public int getType() {
        return type;
    }


    public void setChild(ArrayList<YJLModelAddress> child) {
        this.child = child;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParenId(int parenId) {
        this.parenId = parenId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Includes the child list, so printing one node prints its whole subtree.
        return "YJLModelAddress{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", parenId=" + parenId +
                ", child=" + child +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeInt(this.parenId);
        // writeList writes each child as a Parcelable value, which calls this method on that child
        // again, so the depth of the tree is the depth of the recursion.
        dest.writeList(this.child);
    }

    protected YJLModelAddress(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.parenId = in.readInt();
        // A fresh list is allocated before reading. A child list that was null when written
        // therefore comes back empty, not null.
        this.child = new ArrayList<>();
        // The class loader lets readList resolve this class when it meets the nested child
        // entries.
        in.readList(this.child, YJLModelAddress.class.getClassLoader());
    }

    public static final Creator<YJLModelAddress> CREATOR = new Creator<YJLModelAddress>() {
        @Override
        public YJLModelAddress createFromParcel(Parcel source) {
            return new YJLModelAddress(source);
        }

        @Override
        public YJLModelAddress[] newArray(int size) {
            return new YJLModelAddress[size];
        }
    };
}
