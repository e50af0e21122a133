/*
 * Parcelable record of one payment line with a name, an amount and a date. All three are kept as
 * strings, so the amount carries whatever formatting it was given, such as a currency sign.
 */
package com.callemex.wumartmms.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentBean implements Parcelable {

    public static final Parcelable.Creator<PaymentBean> CREATOR = new Parcelable.Creator<PaymentBean>() {
        @Override
        public PaymentBean createFromParcel(Parcel source) {
            return new PaymentBean(source);
        }

        @Override
        public PaymentBean[] newArray(int size) {
            return new PaymentBean[size];
        }
    };
    /**
     * itemName : 美通卡
     * itemAmt : $50.00
     * itemDate : 日期
     */

    private String itemName;
    /**
     * Stored as text rather than a number, so no arithmetic or rounding happens here. Callers must
     * parse it before doing any calculation.
     */
    private String itemAmt;
    private String itemDate;

    public PaymentBean() {
    }

    /**
     * Reads the three strings in the same name, amount, date order that writeToParcel uses. Any
     * change to one method needs the same change in the other.
     */
    protected PaymentBean(Parcel in) {
        this.itemName = in.readString();
        this.itemAmt = in.readString();
        this.itemDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getItemAmt() {
        return itemAmt;
    }

    public String getItemDate() {
        return itemDate;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemAmt(String itemAmt) {
        this.itemAmt = itemAmt;
    }

    public void setItemDate(String itemDate) {
        this.itemDate = itemDate;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemName);
        dest.writeString(this.itemAmt);
        dest.writeString(this.itemDate);
    }
}
