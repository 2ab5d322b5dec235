/*
 * Gson model of the jdSign reply. BaseObjectBean holds the envelope and types "doc" as SignInfo,
 * whose two ids are the whole payload.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * jdSign reply: the ids of the pending payment under "doc", sent back with jdPay.
 */
public class JDSingInfo extends BaseObjectBean<JDSingInfo.SignInfo> {
    /**
     * A non-static inner class, so building one in code needs an enclosing instance:
     * jdSingInfo.new SignInfo().
     */
    public class SignInfo {
        @SerializedName("tradeId")
        @Expose
        private String tradeId;
        @SerializedName("rechargeNo")
        @Expose
        private String rechargeNo;

        public String getTradeId() {
            return tradeId;
        }

        public void setTradeId(String tradeId) {
            this.tradeId = tradeId;
        }

        public String getRechargeNo() {
            return rechargeNo;
        }

        public void setRechargeNo(String rechargeNo) {
            this.rechargeNo = rechargeNo;
        }
    }
}
