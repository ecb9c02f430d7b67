package com.solrovex.jurassic.craft.adapters;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One promo entry of the ad list: it travels as an intent extra and shows as the promo row; a tap
 * opens the store page of the package named by category.
 */
public class Data implements Parcelable {
    private String id;
    private String name;
    private String icon;
    private String category;

    public Data(String id, String name, String icon, String category) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.category = category;
    }

    /**
     * Reads id, name, icon and category in the same order writeToParcel writes them. Reordering
     * either side swaps the fields silently, since all four are strings.
     */
    protected Data(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.category = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.category);
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel source) {
            return new Data(source);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };
}
