/*
 * Response model whose payload, CreditInfo, is a flat record of eleven string fields, each bound
 * by @SerializedName to a JSON key spelled like the field. Nothing here validates or converts
 * values, so getters return exactly what was parsed or last set, including null for keys that were
 * absent.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreditInfoBean extends BaseObjectBean<CreditInfoBean.CreditInfo> {
    /**
     * CreditInfo is a non-static inner class, so each instance holds a reference to its enclosing
     * CreditInfoBean, and plain construction needs an outer instance.
     */
    public class CreditInfo implements Serializable {
        @SerializedName("bisauthenticate")
        @Expose
        private String bisauthenticate;
        /**
         * The JSON key keeps the capitalised IDNumber spelling, and two accessor pairs,
         * getIdNumber/setIdNumber and getIDNumber/setIDNumber, both read and write this same
         * field.
         */
        @SerializedName("IDNumber")
        @Expose
        private String IDNumber;
        /**
         * Amounts, the rate and the step value are all stored as strings, so the caller must parse
         * them before any arithmetic or comparison.
         */
        @SerializedName("fysxAmount")
        @Expose
        private String fysxAmount;
        @SerializedName("userName")
        @Expose
        private String userName;
        @SerializedName("creditLine")
        @Expose
        private String creditLine;
        @SerializedName("dataRate")
        @Expose
        private String dataRate;
        @SerializedName("dataStep")
        @Expose
        private String dataStep;
        @SerializedName("headUrl")
        @Expose
        private String headUrl;
        @SerializedName("position")
        @Expose
        private String position;
        @SerializedName("realName")
        @Expose
        private String realName;
        @SerializedName("maxAmount")
        @Expose
        private String maxAmount;

        public String getBisauthenticate() {
            return bisauthenticate;
        }

        public void setBisauthenticate(String bisauthenticate) {
            this.bisauthenticate = bisauthenticate;
        }

        /**
         * Reads the same field as getIDNumber, so either accessor pair may be used and the two
         * never diverge.
         */
        public String getIdNumber() {
            return IDNumber;
        }

        public void setIdNumber(String idNumber) {
            this.IDNumber = idNumber;
        }

        public String getFysxAmount() {
            return fysxAmount;
        }

        public void setFysxAmount(String fysxAmount) {
            this.fysxAmount = fysxAmount;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getCreditLine() {
            return creditLine;
        }

        public void setCreditLine(String creditLine) {
            this.creditLine = creditLine;
        }

        public String getDataRate() {
            return dataRate;
        }

        public void setDataRate(String dataRate) {
            this.dataRate = dataRate;
        }

        public String getDataStep() {
            return dataStep;
        }

        public void setDataStep(String dataStep) {
            this.dataStep = dataStep;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        /**
         * Duplicates getIdNumber over the same IDNumber field, so a value set through either
         * setter is seen by both getters.
         */
        public String getIDNumber() {
            return IDNumber;
        }

        public void setIDNumber(String iDNumber) {
            this.IDNumber = iDNumber;
        }

        public String getMaxAmount() {
            return maxAmount;
        }

        public void setMaxAmount(String maxAmount) {
            this.maxAmount = maxAmount;
        }

    }
}
