/*
 * Extends BaseBean with one doc field holding a single RepayAmountBean, reached through plain
 * accessors.
 */
package com.zd.myd.model;

public class RepayAmountBeans extends BaseBean {

    private RepayAmountBean doc;

    public RepayAmountBean getDoc() {
        return doc;
    }

    public void setDoc(RepayAmountBean doc) {
        this.doc = doc;
    }

}
