/*
 * Parcelable record for adding a bank card. The card type and bank name can only be read here,
 * while card number, expiry, security code and phone are filled in through setters. The Parcel
 * constructor and writeToParcel must handle the six strings in the same order.
 */
package com.callemex.wumartmms.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 添加银行卡：卡类型校验结果及后续步骤填写的信息
 */
public class AddBank implements Parcelable {

    /**
     * Lets Android rebuild an AddBank from a Parcel, for example when it is passed as an Intent
     * extra, and create typed arrays of it.
     */
    public static final Parcelable.Creator<AddBank> CREATOR = new Parcelable.Creator<AddBank>() {
        @Override
        public AddBank createFromParcel(Parcel source) {
            return new AddBank(source);
        }

        @Override
        public AddBank[] newArray(int size) {
            return new AddBank[size];
        }
    };
    /**
     * cardType : 卡类型（2 信用卡）
     * bankName : 银行名称
     */
    private String cardType;
    private String bankName;
    /**
     * Can be set and is parcelled, but this class has no getter for it.
     */
    private String cardNo;
    private String indate;
    private String securityCod;
    private String phone;

    public AddBank() {
    }

    protected AddBank(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them. A new field must be
        // added at the same position in both methods, or every later field is read into the wrong
        // slot.
        this.cardType = in.readString();
        this.bankName = in.readString();
        this.cardNo = in.readString();
        this.indate = in.readString();
        this.securityCod = in.readString();
        this.phone = in.readString();
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: cardType, bankName, cardNo, indate, securityCod, phone. Null strings are
        // written too and read back as null.
        dest.writeString(this.cardType);
        dest.writeString(this.bankName);
        dest.writeString(this.cardNo);
        dest.writeString(this.indate);
        dest.writeString(this.securityCod);
        dest.writeString(this.phone);
    }

    public String getCardType() {
        return cardType;
    }

    public String getBankName() {
        return bankName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    public String getSecurityCod() {
        return securityCod;
    }

    public void setSecurityCod(String securityCod) {
        this.securityCod = securityCod;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
