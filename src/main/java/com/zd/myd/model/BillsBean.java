/*
 * Response body whose doc field holds a single BillBean page of bills.
 */
package com.zd.myd.model;

/**
 * 我的账单
 */

public class BillsBean extends BaseBean {

    private BillBean doc;

    public BillBean getDoc() {
        return doc;
    }

    public void setDoc(BillBean doc) {
        this.doc = doc;
    }
}
