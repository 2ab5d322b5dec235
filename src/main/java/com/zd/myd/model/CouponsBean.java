/*
 * Response model listing CouponBean entries under doc, with a total count and a hasInvalidCoupon
 * flag both kept as strings.
 */
package com.zd.myd.model;

import java.util.List;

public class CouponsBean extends BaseBean {
    /**
     * Kept as a string, so callers compare or parse it themselves rather than reading a boolean.
     */
    private String hasInvalidCoupon;
    private List<CouponBean> doc;
    private String total;

    public String getHasInvalidCoupon() {
        return hasInvalidCoupon;
    }

    public void setHasInvalidCoupon(String hasInvalidCoupon) {
        this.hasInvalidCoupon = hasInvalidCoupon;
    }

    public List<CouponBean> getDoc() {
        return doc;
    }

    public void setDoc(List<CouponBean> doc) {
        this.doc = doc;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
