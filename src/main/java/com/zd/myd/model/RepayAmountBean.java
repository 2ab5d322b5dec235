package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "doc" of queryRepayAmount: amount due now and the outstanding loan, both numeric text.
 */
public class RepayAmountBean {
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("loanAmount")
    @Expose
    private String loanAmount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }
}
