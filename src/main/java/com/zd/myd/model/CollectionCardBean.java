/*
 * BaseBean subclass carrying a single BankCardBean under the doc field.
 */
package com.zd.myd.model;

public class CollectionCardBean extends BaseBean {
    private BankCardBean doc;

    public BankCardBean getDoc() {
        return doc;
    }

    public void setDoc(BankCardBean doc) {
        this.doc = doc;
    }
}
