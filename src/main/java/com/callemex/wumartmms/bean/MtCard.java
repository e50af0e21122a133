/*
 * Represents a prepaid card, or a plain balance when no card number is set. As a Parcelable it can
 * be passed between components, and as an ExtendItem from the selectpop widget package it can
 * appear as a list item. getId supplies the alias as the item key and getValue builds the label
 * text. getBalanceStr masks the balance unless status is 2.
 */
package com.callemex.wumartmms.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.callemex.wumartmms.utils.StrUtils;
import com.callemex.wumartmms.widget.selectpop.ExtendItem;

public class MtCard implements Parcelable, ExtendItem {

    public static final Parcelable.Creator<MtCard> CREATOR = new Parcelable.Creator<MtCard>() {
        @Override
        public MtCard createFromParcel(Parcel source) {
            return new MtCard(source);
        }

        @Override
        public MtCard[] newArray(int size) {
            return new MtCard[size];
        }
    };
    /**
     * mtcardNo : 美通卡号
     * endDate : 截止日期
     * sum : 面值
     * status : 美通卡状态，2 表示已激活
     * balance : 余额
     */

    private String mtcardNo;
    private String mtcardAlias;
    private String endDate;
    /**
     * Face value is an int while balance is a double, so sum holds whole numbers only.
     */
    private int sum;
    private int status;
    private double balance;

    public MtCard() {
    }

    /**
     * The read order String, String, String, int, int, double must match writeToParcel exactly.
     */
    protected MtCard(Parcel in) {
        this.mtcardNo = in.readString();
        this.mtcardAlias = in.readString();
        this.endDate = in.readString();
        this.sum = in.readInt();
        this.status = in.readInt();
        this.balance = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getBalance() {
        return balance;
    }

    public String getBalanceStr() {
        // The balance is shown only when isOverInvoke holds. For example, balance 50.0 with status
        // 2 gives "50.0元", and any other status gives "****".
        return isOverInvoke() ? balance + "元" : "****";
    }

    public String getEndDate() {
        return endDate;
    }

    @Override
    public String getId() {
        // The alias, not the card number, is the identifier handed to ExtendItem users, so two
        // cards sharing an alias look the same to them.
        return mtcardAlias;
    }

    public String getMtcardAlias() {
        return mtcardAlias;
    }

    public String getMtcardNo() {
        return mtcardNo;
    }

    public int getStatus() {
        return status;
    }

    public int getSum() {
        return sum;
    }

    @Override
    public String getValue() {
        // A card number such as "12345678" with balance 30.5 gives "美通卡(5678)  余额:30.5元". A null
        // or empty number falls back to "余额支付  (30.5元)". A non-empty number needs at least four
        // characters, because substring(length - 4) throws StringIndexOutOfBoundsException on
        // shorter strings.
        if (StrUtils.isNotEmpty(mtcardNo)) {
            return "美通卡(" + mtcardNo.substring(mtcardNo.length() - 4) + ")" + "  余额:" + balance +"元";
        } else {
            return "余额支付" + "  (" + balance +"元"+")";
        }
    }

    public boolean isOverInvoke() {
        return status == 2;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setMtcardAlias(String mtcardAlias) {
        this.mtcardAlias = mtcardAlias;
    }

    public void setMtcardNo(String mtcardNo) {
        this.mtcardNo = mtcardNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mtcardNo);
        dest.writeString(this.mtcardAlias);
        dest.writeString(this.endDate);
        dest.writeInt(this.sum);
        dest.writeInt(this.status);
        dest.writeDouble(this.balance);
    }
}
