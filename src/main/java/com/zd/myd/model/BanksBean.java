/*
 * Response body that holds the list of BankBean entries under doc.
 */
package com.zd.myd.model;

import java.util.List;

public class BanksBean extends BaseBean {

    private List<BankBean> doc;

    public List<BankBean> getDoc() {
        return doc;
    }

    public void setDoc(List<BankBean> doc) {
        this.doc = doc;
    }
}
