/*
 * One entry in a bill list, read from JSON with Gson and Serializable, for example so it can be
 * passed as a single object. Identifiers, price, date, status and the deletion flag are all raw
 * Strings, and the class only stores and returns them.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BillItemBean implements BillInterfaBean, Serializable {
    @Expose
    @SerializedName("billId")
    private String billId;  //账单Id
    @Expose
    @SerializedName("productId")
    private String productId;   //产品Id
    @Expose
    @SerializedName("billAvatar")
    private String billAvatar;  //图标

    @Expose
    @SerializedName("billType")
    private String billType;
    @Expose
    @SerializedName("billName")
    private String billName;
    @Expose
    @SerializedName("billPrice")
    private String billPrice;   //价格
    @Expose
    @SerializedName("billDate")
    private String billDate;
    /**
     * Status and isDel are Strings, so callers test them by comparing text, and null means the key
     * was absent.
     */
    @Expose
    @SerializedName("billStatus")
    private String billStatus;  //订单状态
    @Expose
    @SerializedName("isDel")
    private String isDel;       //是否删除状态

    @Expose
    @SerializedName("billNo")
    private String billNo;      //账单编号
    @Expose
    @SerializedName("loanCode")
    private String loanCode;
    /**
     * The period count is a String; code that counts with it has to parse it first.
     */
    @Expose
    @SerializedName("timeLimit")
    private String timeLimit;   //期数
    @Expose
    @SerializedName("cardAccount")
    private String cardAccount;
    /**
     * These accessors do no conversion; every getter returns exactly the value last stored.
     */
    public String getCardAccount() {
        return cardAccount;
    }

    public void setCardAccount(String cardAccount) {
        this.cardAccount = cardAccount;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBillAvatar() {
        return billAvatar;
    }

    public void setBillAvatar(String billAvatar) {
        this.billAvatar = billAvatar;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getBillName() {
        return billName;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    public String getBillPrice() {
        return billPrice;
    }

    public void setBillPrice(String billPrice) {
        this.billPrice = billPrice;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getLoanCode() {
        return loanCode;
    }

    public void setLoanCode(String loanCode) {
        this.loanCode = loanCode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }
}
