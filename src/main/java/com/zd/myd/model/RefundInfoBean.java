/*
 * Fixes BaseObjectBean's payload type to the nested RepayInfoDoc, which carries a product id plus
 * two bill sections, one of InstalmentRepayInfo and one of SmallRepayInfo.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RefundInfoBean extends BaseObjectBean<RefundInfoBean.RepayInfoDoc> {

    public class RepayInfoDoc implements Serializable {
        @Expose
        @SerializedName("productId")
        String productId;
        @Expose
        @SerializedName("fqBillinfo")
        InstalmentRepayInfo fqBillinfo;
        @Expose
        @SerializedName("xeBillInfo")
        SmallRepayInfo xeBillInfo;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public InstalmentRepayInfo getFqBillinfo() {
            return fqBillinfo;
        }

        public void setFqBillinfo(InstalmentRepayInfo fqBillinfo) {
            this.fqBillinfo = fqBillinfo;
        }

        public SmallRepayInfo getXeBillInfo() {
            return xeBillInfo;
        }

        public void setXeBillInfo(SmallRepayInfo xeBillInfo) {
            this.xeBillInfo = xeBillInfo;
        }
    }

}
