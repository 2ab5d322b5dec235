/*
 * Extends BaseBean with one creditInfo object, bound to the creditInfo JSON key and returned by
 * the getter as the same stored reference.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserAccount extends BaseBean {
    @Expose
    @SerializedName("creditInfo")
    private CreditInfoBean creditInfo;

    public CreditInfoBean getCreditInfo() {
        return creditInfo;
    }

    public void setCreditInfo(CreditInfoBean creditInfo) {
        this.creditInfo = creditInfo;
    }

}
