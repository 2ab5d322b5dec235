/*
 * Serializable holder for one bill's repayment figures: twelve string fields, each bound by
 * @Expose and @SerializedName to a JSON key spelled like the field. Amounts and times all stay as
 * text, so any arithmetic or date handling must parse them first. The getters and setters only
 * read and write the fields; none of them validates, trims or converts a value.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SmallRepayInfo implements Serializable {

    @Expose
    @SerializedName("needRefund")
    String needRefund;
    @Expose
    @SerializedName("loanCode")
    String loanCode;
    @Expose
    @SerializedName("billNo")
    String billNo;
    @Expose
    @SerializedName("loanTime")
    String loanTime;
    /**
     * The principal is kept as text, like the fee fields below. Callers adding it to fee or
     * latefees must parse every value first, and a null or blank string will fail to parse.
     */
    @Expose
    @SerializedName("loanPrincipal")
    String loanPrincipal;
    @Expose
    @SerializedName("timeLimit")
    String timeLimit;
    @Expose
    @SerializedName("fee")
    String fee;
    @Expose
    @SerializedName("expirefee")
    String expirefee;
    @Expose
    @SerializedName("latefees")
    String latefees;
    @Expose
    @SerializedName("feewaiver")
    String feewaiver;
    @Expose
    @SerializedName("limitMoney")
    String limitMoney;
    @Expose
    @SerializedName("refundTime")
    String refundTime;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getNeedRefund() {
        return needRefund;
    }

    public void setNeedRefund(String needRefund) {
        this.needRefund = needRefund;
    }

    public String getLoanCode() {
        return loanCode;
    }

    public void setLoanCode(String loanCode) {
        this.loanCode = loanCode;
    }

    public String getLoanTime() {
        return loanTime;
    }

    public void setLoanTime(String loanTime) {
        this.loanTime = loanTime;
    }

    public String getLoanPrincipal() {
        return loanPrincipal;
    }

    public void setLoanPrincipal(String loanPrincipal) {
        this.loanPrincipal = loanPrincipal;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getExpirefee() {
        return expirefee;
    }

    public void setExpirefee(String expirefee) {
        this.expirefee = expirefee;
    }

    public String getLatefees() {
        return latefees;
    }

    public void setLatefees(String latefees) {
        this.latefees = latefees;
    }

    public String getFeewaiver() {
        return feewaiver;
    }

    public void setFeewaiver(String feewaiver) {
        this.feewaiver = feewaiver;
    }

    public String getLimitMoney() {
        return limitMoney;
    }

    public void setLimitMoney(String limitMoney) {
        this.limitMoney = limitMoney;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

}
