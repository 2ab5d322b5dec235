/*
 * Detail view of one loan bill, made by binding BaseObjectBean's doc to the nested
 * BillDescBeanDoc, which holds the Gson-mapped fields. Amounts, fees, dates and bank names are all
 * raw Strings as they arrive in JSON, so formatting and arithmetic belong to callers. getDoc on a
 * BillDescBean returns the nested object, or null when doc is missing.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillDescBean extends BaseObjectBean<BillDescBean.BillDescBeanDoc>{


    /**
     * A non-static inner class, so creating one in code needs an outer BillDescBean, as in
     * outer.new BillDescBeanDoc().
     */
    public class BillDescBeanDoc{
        @Expose
        @SerializedName("fee")
        private String fee; //服务费
        @Expose
        @SerializedName("loanTime")
        private String loanTime;    //借款时间
        @Expose
        @SerializedName("loanDate")
        private String loanDate;    //借款日期
        @Expose
        @SerializedName("loanBank")
        private String loanBank;    //借款银行卡
        @Expose
        @SerializedName("refundBank")
        private String refundBank;  //还款银行卡

        @Expose
        @SerializedName("refundTime")
        private String refundTime;  //还款时间
        /**
         * Every money value here, such as needRefundPrice, loanPirce, overduefee, laterfee and
         * repayPrincipal, is a String, and must be parsed before it is compared or summed.
         */
        @Expose
        @SerializedName("needRefundPrice")
        private String needRefundPrice; //还款金额
        @Expose
        @SerializedName("loanCode")
        private String loanCode;  //借款编号
        /**
         * The JSON key is spelled "loanPirce", and both the key and the accessor names keep that
         * spelling.
         */
        @Expose
        @SerializedName("loanPirce")
        private String loanPirce; //金额
        @Expose
        @SerializedName("overduefee")
        private String overduefee; //逾期费

        @Expose
        @SerializedName("laterfee")
        private String laterfee;    //滞纳金
        @Expose
        @SerializedName("repayedNum")
        private String repayedNum;
        @Expose
        @SerializedName("repayMethod")
        private String repayMethod; //还款方式
        /**
         * Stored as given, with no meaning attached by this class.
         */
        @Expose
        @SerializedName("feewaiver")
        private String feewaiver;

        @Expose
        @SerializedName("repayPrincipal")
        private String repayPrincipal;   //应还本金
        @Expose
        @SerializedName("useCouponTips")
        private String useCouponTips;
        /**
         * All accessors here store and return the raw strings unchanged, with no validation,
         * parsing or default values.
         */
        public String getUseCouponTips() {
            return useCouponTips;
        }

        public void setUseCouponTips(String useCouponTips) {
            this.useCouponTips = useCouponTips;
        }

        public String getLoanCode() {
            return loanCode;
        }

        public void setLoanCode(String loanCode) {
            this.loanCode = loanCode;
        }

        public String getLoanPirce() {
            return loanPirce;
        }

        public void setLoanPirce(String loanPirce) {
            this.loanPirce = loanPirce;
        }

        public String getNeedRefundPrice() {
            return needRefundPrice;
        }

        public void setNeedRefundPrice(String needRefundPrice) {
            this.needRefundPrice = needRefundPrice;
        }

        public String getLoanDate() {
            return loanDate;
        }

        public void setLoanDate(String loanDate) {
            this.loanDate = loanDate;
        }

        public String getLoanTime() {
            return loanTime;
        }

        public void setLoanTime(String loanTime) {
            this.loanTime = loanTime;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getRefundTime() {
            return refundTime;
        }

        public void setRefundTime(String refundTime) {
            this.refundTime = refundTime;
        }

        public String getLoanBank() {
            return loanBank;
        }

        public void setLoanBank(String loanBank) {
            this.loanBank = loanBank;
        }

        public String getRefundBank() {
            return refundBank;
        }

        public void setRefundBank(String refundBank) {
            this.refundBank = refundBank;
        }

        public String getOverduefee() {
            return overduefee;
        }

        public void setOverduefee(String overduefee) {
            this.overduefee = overduefee;
        }

        public String getLaterfee() {
            return laterfee;
        }

        public void setLaterfee(String laterfee) {
            this.laterfee = laterfee;
        }

        public String getFeewaiver() {
            return feewaiver;
        }

        public void setFeewaiver(String feewaiver) {
            this.feewaiver = feewaiver;
        }

        public String getRepayedNum() {
            return repayedNum;
        }

        public void setRepayedNum(String repayedNum) {
            this.repayedNum = repayedNum;
        }

        public String getRepayMethod() {
            return repayMethod;
        }

        public void setRepayMethod(String repayMethod) {
            this.repayMethod = repayMethod;
        }

        public String getRepayPrincipal() {
            return repayPrincipal;
        }

        public void setRepayPrincipal(String repayPrincipal) {
            this.repayPrincipal = repayPrincipal;
        }
    }

}
