/*
 * Serializable record of one bill in an instalment plan, used as the element type of
 * InstalmentRepayInfo.payInfo. Its eleven fields are strings bound to same-named JSON keys and
 * cover the bill number, amounts, a date, a status, fees, a penalty and a limit. No value is
 * parsed or checked here.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InstalmentRepayItemInfo implements Serializable {

    /**
     * The field is package-private and has no initializer, so an absent key leaves null and code
     * in the same package can use the field without the accessors.
     */
    @Expose
    @SerializedName("billNo")
    String billNo;

    @Expose
    @SerializedName("repayAmount")
    String repayAmount;

    /**
     * The date stays in whatever string format it arrives in, and nothing here parses it, so
     * sorting or comparing dates is the caller's job.
     */
    @Expose
    @SerializedName("repayDate")
    String repayDate;

    /**
     * The status value is passed through untouched, and this class defines no constants for it.
     */
    @Expose
    @SerializedName("repayStatus")
    String repayStatus;

    @Expose
    @SerializedName("fSurplusPrincipal")
    String fSurplusPrincipal;

    @Expose
    @SerializedName("fServiceFee")
    String fServiceFee;

    @Expose
    @SerializedName("fLateFee")
    String fLateFee;

    /**
     * Monetary fields are strings, so a sum such as repayAmount plus fLateFee must be computed
     * after parsing, because joining "100" and "5" as strings gives "1005".
     */
    @Expose
    @SerializedName("fOverPenalty")
    String fOverPenalty;
    @Expose
    @SerializedName("fReducedAmount")
    String fReducedAmount;
    @Expose
    @SerializedName("repayedAmount")
    String repayedAmount;
    @Expose
    @SerializedName("limitMoney")
    String limitMoney;

    /**
     * The accessors appear in a different order from the fields, starting with fServiceFee,
     * limitMoney and repayedAmount.
     */
    public String getfServiceFee() {
        return fServiceFee;
    }

    public void setfServiceFee(String fServiceFee) {
        this.fServiceFee = fServiceFee;
    }

    public String getLimitMoney() {
        return limitMoney;
    }

    public void setLimitMoney(String limitMoney) {
        this.limitMoney = limitMoney;
    }

    public String getRepayedAmount() {
        return repayedAmount;
    }

    public void setRepayedAmount(String repayedAmount) {
        this.repayedAmount = repayedAmount;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getRepayAmount() {
        return repayAmount;
    }

    public void setRepayAmount(String repayAmount) {
        this.repayAmount = repayAmount;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public void setRepayDate(String repayDate) {
        this.repayDate = repayDate;
    }

    public String getRepayStatus() {
        return repayStatus;
    }

    public void setRepayStatus(String repayStatus) {
        this.repayStatus = repayStatus;
    }

    public String getfSurplusPrincipal() {
        return fSurplusPrincipal;
    }

    public void setfSurplusPrincipal(String fSurplusPrincipal) {
        this.fSurplusPrincipal = fSurplusPrincipal;
    }

    public String getfLateFee() {
        return fLateFee;
    }

    public void setfLateFee(String fLateFee) {
        this.fLateFee = fLateFee;
    }

    public String getfOverPenalty() {
        return fOverPenalty;
    }

    public void setfOverPenalty(String fOverPenalty) {
        this.fOverPenalty = fOverPenalty;
    }

    public String getfReducedAmount() {
        return fReducedAmount;
    }

    public void setfReducedAmount(String fReducedAmount) {
        this.fReducedAmount = fReducedAmount;
    }
}
