/*
 * Gson-mapped model of one bank card entry. Every value, including the quota amounts and the
 * is-prefixed flags, is kept as the raw String from JSON. Each JSON key is set by @SerializedName
 * and equals the field name, and the class only stores and returns values, with no parsing or
 * checks.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankCardBean extends BaseBean {

    @Expose
    @SerializedName("cardId")
    private String cardId;
    /**
     * This field has two accessor pairs, getSBindNo/setSBindNo and getsBindNo/setsBindNo, and both
     * read and write this same value.
     */
    @Expose
    @SerializedName("sBindNo")
    private String sBindNo;
    @Expose
    @SerializedName("isStaus")
    private String isStaus;
    @Expose
    @SerializedName("bankNo")
    private String bankNo;
    @Expose
    @SerializedName("cardCode")
    private String cardCode;
    @Expose
    @SerializedName("bankId")
    private String bankId;
    @Expose
    @SerializedName("cardName")
    private String cardName;
    @Expose
    @SerializedName("cardIcon")
    private String cardIcon;
    @Expose
    @SerializedName("cardType")
    private String cardType;
    /**
     * Like isAgency and isSubContractId, this is a String, not a boolean, so callers must compare
     * text values. A missing key leaves it null.
     */
    @Expose
    @SerializedName("isQuickBank")
    private String isQuickBank;
    @Expose
    @SerializedName("payType")
    private String payType;
    @Expose
    @SerializedName("isAgency")
    private String isAgency;
    @Expose
    @SerializedName("cardBank")
    private String cardBank;
    @Expose
    @SerializedName("isSubContractId")
    private String isSubContractId;
    @Expose
    @SerializedName("cardPhone")
    private String cardPhone;
    /**
     * The single, day and month quotas are Strings as they arrive in JSON, so any arithmetic or
     * comparison has to parse them first and deal with null or non-numeric text.
     */
    @Expose
    @SerializedName("singleQuota")
    private String singleQuota;
    @Expose
    @SerializedName("dayQuota")
    private String dayQuota;
    @Expose
    @SerializedName("monthQuota")
    private String monthQuota;
    /**
     * The accessors below return exactly what Gson or a caller stored, with no conversion,
     * trimming or defaults.
     */
    public String getIsSubContractId() {
        return isSubContractId;
    }

    public void setIsSubContractId(String isSubContractId) {
        this.isSubContractId = isSubContractId;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getCardPhone() {
        return cardPhone;
    }

    public void setCardPhone(String cardPhone) {
        this.cardPhone = cardPhone;
    }

    public String getIsQuickBank() {
        return isQuickBank;
    }

    public void setIsQuickBank(String isQuickBank) {
        this.isQuickBank = isQuickBank;
    }

    public String getSingleQuota() {
        return singleQuota;
    }

    public void setSingleQuota(String singleQuota) {
        this.singleQuota = singleQuota;
    }

    public String getDayQuota() {
        return dayQuota;
    }

    public void setDayQuota(String dayQuota) {
        this.dayQuota = dayQuota;
    }

    public String getMonthQuota() {
        return monthQuota;
    }

    public void setMonthQuota(String monthQuota) {
        this.monthQuota = monthQuota;
    }

    public String getCardBank() {
        return cardBank;
    }

    public void setCardBank(String cardBank) {
        this.cardBank = cardBank;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardIcon() {
        return cardIcon;
    }

    public void setCardIcon(String cardIcon) {
        this.cardIcon = cardIcon;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getIsAgency() {
        return isAgency;
    }

    public void setIsAgency(String isAgency) {
        this.isAgency = isAgency;
    }

    public String getIsStaus() {
        return isStaus;
    }

    public void setIsStaus(String isStaus) {
        this.isStaus = isStaus;
    }

    /**
     * This pair and setsBindNo/getsBindNo below are interchangeable, because all four use sBindNo.
     */
    public String getSBindNo() {
        return sBindNo;
    }

    public void setSBindNo(String sBindNo) {
        this.sBindNo = sBindNo;
    }

    public void setsBindNo(String sBindNo) {
        this.sBindNo = sBindNo;
    }

    public String getsBindNo() {
        return sBindNo;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }
}
