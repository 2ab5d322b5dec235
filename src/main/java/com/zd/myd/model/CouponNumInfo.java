package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * GetMyCouponInfo reply: the number of the user's coupons under "doc".
 */
public class CouponNumInfo extends BaseObjectBean<CouponNumInfo.CouponNum> {
    public class CouponNum {
        /**
         * A count as text; parse it before comparing.
         */
        @SerializedName("totalNumber")
        @Expose
        private String totalNumber;

        public String getTotalNumber() {
            return totalNumber;
        }

        public void setTotalNumber(String totalNumber) {
            this.totalNumber = totalNumber;
        }
    }
}
