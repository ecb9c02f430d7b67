/*
 * Holds one addon entry's display data (name, type, two int icons, a map name, strings for
 * behavior, URL list, description and guide, and a list of Resources) and lets it pass between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and CREATOR is what the platform calls to rebuild instances from a
 * Parcel. The public constructor fills every field except mapName and mAddonOtherIcon, which stay
 * null and 0 until their setters run.
 */
package com.solrovex.jurassic.craft.adapters;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AddonModel implements Parcelable {
    String mAddonName;
    String mTypeOfAddon;
    int mAddonIcon;
    /**
     * Starts as an empty list, but the public constructor replaces it with whatever list the
     * caller passes, including null.
     */
    ArrayList<Resources> mAddonResources = new ArrayList<>();
    String mapName;
    int mAddonOtherIcon;
    //Here Create Fields to get Url of Addon
    String mUrlBehavior;
    ArrayList<String> mUrlResources = new ArrayList<>();
    String mDescription;
    String mExtraGuide;

    public String getmAddonName() {
        return mAddonName;
    }

    public void setmAddonName(String mAddonName) {
        this.mAddonName = mAddonName;
    }

    public String getmTypeOfAddon() {
        return mTypeOfAddon;
    }

    public void setmTypeOfAddon(String mTypeOfAddon) {
        this.mTypeOfAddon = mTypeOfAddon;
    }

    public int getmAddonIcon() {
        return mAddonIcon;
    }

    public void setmAddonIcon(int mAddonIcon) {
        this.mAddonIcon = mAddonIcon;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this model and in any later
     * writeToParcel.
     */
    public ArrayList<Resources> getmAddonResources() {
        return mAddonResources;
    }

    public void setmAddonResources(ArrayList<Resources> mAddonResources) {
        this.mAddonResources = mAddonResources;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public int getmAddonOtherIcon() {
        return mAddonOtherIcon;
    }

    public void setmAddonOtherIcon(int mAddonOtherIcon) {
        this.mAddonOtherIcon = mAddonOtherIcon;
    }

    public String getmUrlBehavior() {
        return mUrlBehavior;
    }

    public void setmUrlBehavior(String mUrlBehavior) {
        this.mUrlBehavior = mUrlBehavior;
    }

    public ArrayList<String> getmUrlResources() {
        return mUrlResources;
    }

    public void setmUrlResources(ArrayList<String> mUrlResources) {
        this.mUrlResources = mUrlResources;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getmExtraGuide() {
        return mExtraGuide;
    }

    public void setmExtraGuide(String mExtraGuide) {
        this.mExtraGuide = mExtraGuide;
    }

    public AddonModel(String mAddonName, String mTypeOfAddon, int mAddonIcon, String mUrlBehavior,
                      ArrayList<String> mUrlResources, String mDescription, ArrayList<Resources> mAddonResources,
                      String mExtraGuide) {
        this.mAddonName = mAddonName;
        this.mTypeOfAddon = mTypeOfAddon;
        this.mAddonIcon = mAddonIcon;
        this.mUrlBehavior = mUrlBehavior;
        this.mUrlResources = mUrlResources;
        this.mDescription = mDescription;
        this.mAddonResources = mAddonResources;
        this.mExtraGuide = mExtraGuide;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so no special-contents flag is
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with AddonModel(Parcel): both go name, type, icon, other
        // icon, map name, behavior, URL list, description, resource list, guide. Swapping any two
        // steps makes the reader put values in the wrong fields or misread the stream.
        dest.writeString(this.mAddonName);
        dest.writeString(this.mTypeOfAddon);
        dest.writeInt(this.mAddonIcon);
        dest.writeInt(this.mAddonOtherIcon);
        dest.writeString(this.mapName);
        dest.writeString(this.mUrlBehavior);
        dest.writeStringList(this.mUrlResources);
        dest.writeString(this.mDescription);
        // A typed list writes no class names, so the reader must rebuild each element through
        // Resources.CREATOR.
        dest.writeTypedList(this.mAddonResources);
        dest.writeString(this.mExtraGuide);
    }

    protected AddonModel(Parcel in) {
        this.mAddonName = in.readString();
        this.mTypeOfAddon = in.readString();
        this.mAddonIcon = in.readInt();
        this.mAddonOtherIcon = in.readInt();
        this.mapName = in.readString();
        this.mUrlBehavior = in.readString();
        // createStringArrayList builds a new list and returns null when the writer stored a null
        // list.
        this.mUrlResources = in.createStringArrayList();
        this.mDescription = in.readString();
        // readTypedList fills a list the caller supplies, so one must exist before the call.
        this.mAddonResources = new ArrayList<Resources>();
        in.readTypedList(this.mAddonResources, Resources.CREATOR);
        this.mExtraGuide = in.readString();
    }

    /**
     * The platform uses this to rebuild models from a Parcel and to size arrays of them.
     * createFromParcel hands off to the protected constructor.
     */
    public static final Creator<AddonModel> CREATOR = new Creator<AddonModel>() {
        @Override
        public AddonModel createFromParcel(Parcel source) {
            return new AddonModel(source);
        }

        @Override
        public AddonModel[] newArray(int size) {
            return new AddonModel[size];
        }
    };
}
