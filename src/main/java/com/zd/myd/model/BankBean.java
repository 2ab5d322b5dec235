/*
 * Gson model of one bank. Each field binds to the JSON key named in @SerializedName, and @Expose
 * keeps it when Gson excludes fields without that annotation. Extending BaseBean adds retcode,
 * retinfo and token, which carry values only when the object is a whole reply.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A bank: an element of the GetBankList reply (BanksBean.doc), and also the whole CheckBankCard
 * reply, where the fields sit at the top level next to retcode and retinfo.
 */
public class BankBean extends BaseBean {
    /**
     * Every field is a String with no default, so a key missing from the JSON leaves null, unlike
     * the info beans that start at "".
     */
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
    @SerializedName("dayQuota")
    @Expose
    private String dayQuota;
    @SerializedName("url")
    @Expose
    private String url;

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

    public String getDayQuota() {
        return dayQuota;
    }

    public void setDayQuota(String dayQuota) {
        this.dayQuota = dayQuota;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
