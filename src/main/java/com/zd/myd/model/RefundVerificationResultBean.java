/*
 * Extends BaseBean with one rechargeNo string, which stays null until setRechargeNo assigns it.
 */
package com.zd.myd.model;

public class RefundVerificationResultBean extends BaseBean {

    private String rechargeNo;

    public String getRechargeNo() {
        return rechargeNo;
    }

    public void setRechargeNo(String rechargeNo) {
        this.rechargeNo = rechargeNo;
    }
}
