/*
 * Parcelable value holder for a card record with a count, a card number, an amount and a state. It
 * is carried between Android components and has no logic of its own.
 */
package com.callemex.wumartmms.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ECard implements Parcelable {

    public static final Parcelable.Creator<ECard> CREATOR = new Parcelable.Creator<ECard>() {
        @Override
        public ECard createFromParcel(Parcel source) {
            return new ECard(source);
        }

        @Override
        public ECard[] newArray(int size) {
            return new ECard[size];
        }
    };
    /**
     * num : 1
     * cardNo : 1234
     * sum : 20.00
     * state : 1
     */

    private int num;
    private String cardNo;
    /**
     * Kept as a double, so an amount given as 20.00 is held as a binary floating-point value and
     * prints as 20.0.
     */
    private double sum;
    private int state;

    public ECard() {
    }

    /**
     * Reads int, String, double, int in the same order writeToParcel writes them. sum must stay
     * readDouble; reading it with any other width would misalign the state field after it.
     */
    protected ECard(Parcel in) {
        this.num = in.readInt();
        this.cardNo = in.readString();
        this.sum = in.readDouble();
        this.state = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCardNo() {
        return cardNo;
    }

    public int getNum() {
        return num;
    }

    public int getState() {
        return state;
    }

    public double getSum() {
        return sum;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.num);
        dest.writeString(this.cardNo);
        dest.writeDouble(this.sum);
        dest.writeInt(this.state);
    }
}
