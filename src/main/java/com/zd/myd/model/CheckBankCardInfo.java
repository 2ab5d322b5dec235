/*
 * Gson model of the checkBankCardInfo reply. BaseObjectBean supplies the envelope and types its
 * "doc" as BankCardInfo. The bank's fields come from the reply. The payment fields also carry
 * @SerializedName, so a reply that has those keys fills them as well. Keeping bank and payment
 * data on one Serializable object lets a single Bundle extra carry both.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * checkBankCardInfo reply: the bank of a full card number under "doc". cardNo, billNo and
 * tradeAmount are set by the app before the card is paid with; it travels in a Bundle as a
 * Serializable.
 */
public class CheckBankCardInfo extends BaseObjectBean<CheckBankCardInfo.BankCardInfo> {
    /**
     * Inner (not static), so it is built with checkBankCardInfo.new BankCardInfo(); serializing
     * it also writes the enclosing CheckBankCardInfo.
     */
    public class BankCardInfo implements Serializable {
        /**
         * Every field is a String with no default, so a key the reply lacks leaves null and any
         * getter can return null.
         */
        @SerializedName("url")
        @Expose
        private String url;
        @SerializedName("bankId")
        @Expose
        private String bankId;
        @SerializedName("bankName")
        @Expose
        private String bankName;
        @SerializedName("bankNo")
        @Expose
        private String bankNo;
        @SerializedName("cardType")
        @Expose
        private String cardType;
        /**
         * singleQuota appears here but not on BankBean. Both quotas stay as the server's text and
         * must be parsed before any numeric comparison.
         */
        @SerializedName("singleQuota")
        @Expose
        private String singleQuota;
        @SerializedName("dayQuota")
        @Expose
        private String dayQuota;
        /**
         * From here on the fields describe the payment the card is used for, rather than the bank.
         */
        @SerializedName("cardNo")
        @Expose
        private String cardNo;
        @SerializedName("billNo")
        @Expose
        private String billNo;
        @SerializedName("tradeAmount")
        @Expose
        private String tradeAmount;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBankId() {
            return bankId;
        }

        public void setBankId(String bankId) {
            this.bankId = bankId;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getBankNo() {
            return bankNo;
        }

        public void setBankNo(String bankNo) {
            this.bankNo = bankNo;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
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

        public String getCardNo() {
            return cardNo;
        }

        /**
         * Stores the card number exactly as given, with no trimming or check.
         */
        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getBillNo() {
            return billNo;
        }

        public void setBillNo(String billNo) {
            this.billNo = billNo;
        }

        public String getTradeAmount() {
            return tradeAmount;
        }

        public void setTradeAmount(String tradeAmount) {
            this.tradeAmount = tradeAmount;
        }
    }
}
