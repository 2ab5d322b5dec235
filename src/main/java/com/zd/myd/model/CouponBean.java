/*
 * Gson model of one coupon. Every value, money and dates included, is kept as the server's text.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One coupon of the MyCoupon reply; passed back to QuickLoanActivity as an intent extra.
 * price is text with a "." (e.g. "50.00"); status "10" is usable, "30" invalid; sTime and eTime
 * are yyyyMMdd.
 */
public class CouponBean implements Serializable {
    /**
     * Pinned so serialization does not rely on a computed id, which changes when members are added
     * or removed.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("cid")
    @Expose
    private String cid;
    /**
     * Keeps its decimal point, so Integer.parseInt("50.00") throws NumberFormatException; parse it
     * with new BigDecimal(getPrice()) or Double.parseDouble instead.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("remark")
    @Expose
    private String remark;
    /**
     * Compare as text, e.g. "10".equals(getStatus()); values other than "10" and "30" are given no
     * meaning here.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Both times have a fixed width with the year first, so String.compareTo on two of them gives
     * their date order.
     */
    @SerializedName("sTime")
    @Expose
    private String sTime;
    @SerializedName("eTime")
    @Expose
    private String eTime;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getsTime() {
        return sTime;
    }

    public void setsTime(String sTime) {
        this.sTime = sTime;
    }

    public String geteTime() {
        return eTime;
    }

    public void seteTime(String eTime) {
        this.eTime = eTime;
    }
}
