/*
 * Plain Parcelable holder for a bank card's name, type, alias and tail digits, so a card can be
 * passed between Android components. It does no validation or formatting, so any field may be
 * null.
 */
package com.callemex.wumartmms.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 银行卡
 */

public class BankCard implements Parcelable {

    /**
     * Rebuilds a BankCard by delegating to the Parcel constructor. Android finds this field by the
     * name CREATOR.
     */
    public static final Parcelable.Creator<BankCard> CREATOR = new Parcelable.Creator<BankCard>() {
        @Override
        public BankCard createFromParcel(Parcel source) {
            return new BankCard(source);
        }

        @Override
        public BankCard[] newArray(int size) {
            return new BankCard[size];
        }
    };
    /**
     * bank_name : 中国银行
     * card_type : 储蓄卡
     * alias : 工资卡
     * tail : 1234
     */

    private String bank_name;
    private String card_type;
    private String alias;
    private String tail;

    public BankCard() {
    }

    /**
     * The read order must mirror writeToParcel: bank_name, card_type, alias, tail, all as strings.
     */
    protected BankCard(Parcel in) {
        this.bank_name = in.readString();
        this.card_type = in.readString();
        this.alias = in.readString();
        this.tail = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAlias() {
        return alias;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getTail() {
        return tail;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public void setTail(String tail) {
        this.tail = tail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel writes a null string and reads it back as null, so an unset field survives a
        // round trip unchanged.
        dest.writeString(this.bank_name);
        dest.writeString(this.card_type);
        dest.writeString(this.alias);
        dest.writeString(this.tail);
    }
}
