/*
 * Carries one part found by the SDK between screens as a Parcelable: its number, standard name,
 * price, image reference and two image addresses, all as Strings. There are no setters, so outside
 * a parcel the fields can only be filled by reflection, for example by a JSON library parsing the
 * query result.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One part found by the VIN/parts SDK for a car (QueryPartsResult.partList).
 */
public class PartBean implements Parcelable {

    private String partNumber;
    private String standardPartName;
    private String partPrice;
    private String partRefOnImage;
    private String image;
    private String thumbnailImage;

    public PartBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must be added
     * at the same position in both methods, or every later field shifts.
     */
    protected PartBean(Parcel in) {
        partNumber = in.readString();
        standardPartName = in.readString();
        partPrice = in.readString();
        partRefOnImage = in.readString();
        image = in.readString();
        thumbnailImage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(partNumber);
        dest.writeString(standardPartName);
        dest.writeString(partPrice);
        dest.writeString(partRefOnImage);
        dest.writeString(image);
        dest.writeString(thumbnailImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild the object from a
     * parcel.
     */
    public static final Creator<PartBean> CREATOR = new Creator<PartBean>() {
        @Override
        public PartBean createFromParcel(Parcel in) {
            return new PartBean(in);
        }

        @Override
        public PartBean[] newArray(int size) {
            return new PartBean[size];
        }
    };

    public String getPartNumber() {
        return partNumber;
    }

    public String getStandardPartName() {
        return standardPartName;
    }

    public String getPartPrice() {
        return partPrice;
    }

    public String getPartRefOnImage() {
        return partRefOnImage;
    }

    public String getImage() {
        return image;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }
}
