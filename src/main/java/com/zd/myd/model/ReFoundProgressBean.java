/*
 * Extends BankBean with a doc list of FindBean entries, which stays null until something assigns
 * it.
 */
package com.zd.myd.model;

import java.util.List;

public class ReFoundProgressBean extends BankBean {

    private List<FindBean> doc;

    public List<FindBean> getDoc() {
        return doc;
    }

    public void setDoc(List<FindBean> doc) {
        this.doc = doc;
    }
}
