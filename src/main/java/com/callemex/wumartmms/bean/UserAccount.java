/*
 * Holds a user's account profile: phone, login, balance, identity, address and device fields. It
 * is a LitePal model through DataSupport, so it can be saved to and loaded from the local
 * database. It is also Serializable, so the whole object can be written out with Java
 * serialization. Nearly every field is a String, even balances and flags, which leaves parsing and
 * meaning to callers. Only gender is numeric, and it starts at -1. toString joins most of the
 * fields into one bracketed line.
 */
package com.callemex.wumartmms.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class UserAccount extends DataSupport implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable across compatible class changes. Changing it
     * makes previously serialized data fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String phoneNo;
    private String smsCode;
    private String loginType;
    private String payPasswd;// 支付密码
    private String wallet;
    /**
     * Balance, rebate and points values are kept as strings. A value like "12.50" stays exactly as
     * set and must be parsed before any comparison or sum.
     */
    private String rebateBalance;
    private String balanceAmt;
    private String integralBalance;
    private String grade;
    /**
     * Held as text rather than a boolean. Which string counts as complete is not decided in this
     * class.
     */
    private String isCompleteInfo;// 是否注册完整
    private String name;
    private String idCard;
    private String cardNo;
    /**
     * -1 marks an unknown gender. A freshly built account reports -1 until setGender is called
     * with another value.
     */
    private int gender = -1;// 用户性别 -1:未知
    private String currentAddress;
    private String homeAddress;
    private String nickName;
    private String email;
    private String addrPhoneNo;
    private String uuid;
    /**
     * Two separate device phone number slots, each set and read on its own with no link between
     * them.
     */
    private String devicePhoneNo1;
    private String devicePhoneNo2;
    private String shopName;
    private String picurl;// 用户头像路径
    private String barCode;// 用户条形码


    public String getAddrPhoneNo() {
        return addrPhoneNo;
    }

    public String getBalanceAmt() {
        return balanceAmt;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public String getDevicePhoneNo1() {
        return devicePhoneNo1;
    }

    public String getDevicePhoneNo2() {
        return devicePhoneNo2;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }

    public String getGrade() {
        return grade;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIntegralBalance() {
        return integralBalance;
    }

    public String getIsCompleteInfo() {
        return isCompleteInfo;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPayPasswd() {
        return payPasswd;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getRebateBalance() {
        return rebateBalance;
    }

    public String getShopName() {
        return shopName;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWallet() {
        return wallet;
    }

    public void setAddrPhoneNo(String addrPhoneNo) {
        this.addrPhoneNo = addrPhoneNo;
    }

    public void setBalanceAmt(String balanceAmt) {
        this.balanceAmt = balanceAmt;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public void setDevicePhoneNo1(String devicePhoneNo1) {
        this.devicePhoneNo1 = devicePhoneNo1;
    }

    public void setDevicePhoneNo2(String devicePhoneNo2) {
        this.devicePhoneNo2 = devicePhoneNo2;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIntegralBalance(String integralBalance) {
        this.integralBalance = integralBalance;
    }

    public void setIsCompleteInfo(String isCompleteInfo) {
        this.isCompleteInfo = isCompleteInfo;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPayPasswd(String payPasswd) {
        this.payPasswd = payPasswd;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setRebateBalance(String rebateBalance) {
        this.rebateBalance = rebateBalance;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    @Override
    public String toString() {
        // Lists name=value pairs in declaration order, and null fields print as "null". The list
        // stops after devicePhoneNo2, so shopName, picurl and barCode do not appear in the text.
        return "UserAccount [ phoneNo=" + phoneNo + ", smsCode=" + smsCode + ", loginType=" + loginType + ", payPasswd=" + payPasswd + ", wallet=" + wallet + ", rebateBalance=" + rebateBalance + ", balanceAmt=" + balanceAmt + ", integralBalance=" + integralBalance + ", grade=" + grade + ", isCompleteInfo=" + isCompleteInfo + ", name=" + name + ", idCard=" + idCard + ", cardNo=" + cardNo + ", gender=" + gender + ", currentAddress=" + currentAddress + ", homeAddress=" + homeAddress + ", nickName=" + nickName + ", email=" + email + ", addrPhoneNo=" + addrPhoneNo + ", uuid=" + uuid + ", devicePhoneNo1=" + devicePhoneNo1 + ", devicePhoneNo2=" + devicePhoneNo2 + "]";
    }
}
