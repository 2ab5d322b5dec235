/*
 * BaseBean subclass whose doc field holds the list of FindBean activity entries.
 */
package com.zd.myd.model;

import java.util.List;

public class FindsBean extends BaseBean {
    private List<FindBean> doc;

    public List<FindBean> getDoc() {
        return doc;
    }

    public void setDoc(List<FindBean> doc) {
        this.doc = doc;
    }
}
