/*
 * Extends BaseBean with one doc field holding a single QueryProgressBean, reached through plain
 * accessors.
 */
package com.zd.myd.model;

public class QueryProgressesBean extends BaseBean {

    private QueryProgressBean doc;

    public QueryProgressBean getDoc() {
        return doc;
    }

    public void setDoc(QueryProgressBean doc) {
        this.doc = doc;
    }

}
