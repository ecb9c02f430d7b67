/*
 * Holds one resource pack choice of an add-on, a name and a colour string, and carries it through
 * a Parcel. writeToParcel and the Parcel constructor must keep the same order, name then color, or
 * the two strings come back swapped.
 */
package com.solrovex.jurassic.craft.adapters;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One resource pack choice of an add-on: its name and the colour string of its card.
 */
public class Resources implements Parcelable {
    private String name;
    private String color;

    public Resources(String name, String color) {
        this.name = name;
        this.color = color;
    }

    protected Resources(Parcel in) {
        this.name = in.readString();
        this.color = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.color);
    }

    /**
     * Parcel readers such as getParcelableExtra use this to rebuild the object on the receiving
     * side.
     */
    public static final Creator<Resources> CREATOR = new Creator<Resources>() {
        @Override
        public Resources createFromParcel(Parcel source) {
            return new Resources(source);
        }

        @Override
        public Resources[] newArray(int size) {
            return new Resources[size];
        }
    };
}
