/*
 * One nearby shop as a Parcelable: identity, address and phone, coordinates, distance and a
 * default-shop flag. The Parcel constructor and writeToParcel share one order: four strings, three
 * doubles, then a byte. Every field is read-only after construction.
 */
package com.callemex.wumartmms.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One shop of shopList; distance is in km.
 */
public class NearShopList implements Parcelable {

    /**
     * Rebuilds a shop from a Parcel, for example when shops are passed in Intent extras.
     */
    public static final Parcelable.Creator<NearShopList> CREATOR = new Parcelable.Creator<NearShopList>() {
        @Override
        public NearShopList createFromParcel(Parcel source) {
            return new NearShopList(source);
        }

        @Override
        public NearShopList[] newArray(int size) {
            return new NearShopList[size];
        }
    };

    private String shopId;
    private String shopName;
    private String address;
    private String telephone;
    private double latitude;
    private double longitude;
    /**
     * Stored as received; it is not computed from latitude and longitude anywhere in this class.
     */
    private double distance;
    /**
     * Read through defShop(), which has no is or get prefix.
     */
    private boolean defShop;

    public NearShopList() {
    }

    protected NearShopList(Parcel in) {
        this.shopId = in.readString();
        this.shopName = in.readString();
        this.address = in.readString();
        this.telephone = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.distance = in.readDouble();
        // The flag travels as one byte: 1 is written for true and 0 for false, and any non-zero
        // byte reads back as true.
        this.defShop = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so no content flags are reported.
        return 0;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getAddress() {
        return address;
    }

    public String getTelephone() {
        return telephone;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }

    public boolean defShop() {
        return defShop;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shopId);
        dest.writeString(this.shopName);
        dest.writeString(this.address);
        dest.writeString(this.telephone);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.distance);
        // Must stay the last value written, matching the byte the constructor reads last.
        dest.writeByte(this.defShop ? (byte) 1 : (byte) 0);
    }
}
