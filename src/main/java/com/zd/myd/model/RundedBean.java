/*
 * Extends BaseBean with an isRefunded flag stored as a string rather than a boolean.
 */
package com.zd.myd.model;

public class RundedBean extends BaseBean {

    private String isRefunded;

    public String getIsRefunded() {
        return isRefunded;
    }

    public void setIsRefunded(String isRefunded) {
        this.isRefunded = isRefunded;
    }
}
