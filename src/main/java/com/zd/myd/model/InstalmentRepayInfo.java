/*
 * Serializable record of an instalment repayment summary. It holds a pay amount, a period count, a
 * fee, two repay amounts, a loan application number and a per-bill list of
 * InstalmentRepayItemInfo. Each field is bound to a JSON key of identical spelling, including the
 * leading f and s prefixes.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InstalmentRepayInfo implements Serializable {

    /**
     * The fields are package-private, so classes in com.zd.myd.model can read them directly
     * without going through the accessors.
     */
    @Expose
    @SerializedName("payAmount")
    String payAmount;
    @Expose
    @SerializedName("periods")
    String periods;
    @Expose
    @SerializedName("fee")
    String fee;
    @Expose
    @SerializedName("fRepayAmount")
    String fRepayAmount;
    @Expose
    @SerializedName("sLoanApplyNo")
    String sLoanApplyNo;
    @Expose
    @SerializedName("unfRepayAmount")
    String unfRepayAmount;
    /**
     * Java serialization of this record also writes every list element, which works because
     * InstalmentRepayItemInfo is Serializable too. The list itself must be a serializable
     * implementation such as ArrayList.
     */
    @Expose
    @SerializedName("payInfo")
    List<InstalmentRepayItemInfo> payInfo;

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPeriods() {
        return periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getsLoanApplyNo() {
        return sLoanApplyNo;
    }

    public void setsLoanApplyNo(String sLoanApplyNo) {
        this.sLoanApplyNo = sLoanApplyNo;
    }

    public String getfRepayAmount() {
        return fRepayAmount;
    }

    public void setfRepayAmount(String fRepayAmount) {
        this.fRepayAmount = fRepayAmount;
    }

    public String getUnfRepayAmount() {
        return unfRepayAmount;
    }

    public void setUnfRepayAmount(String unfRepayAmount) {
        this.unfRepayAmount = unfRepayAmount;
    }

    public List<InstalmentRepayItemInfo> getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(List<InstalmentRepayItemInfo> payInfo) {
        this.payInfo = payInfo;
    }
}
