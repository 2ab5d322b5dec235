/*
 * Generic response body whose doc field is a list of T, for list results of any element type.
 */
package com.zd.myd.model;

import java.util.List;

public class BaseListBean<T> extends BaseBean {
    private List<T> doc;

    public List<T> getDoc() {
        return doc;
    }

    public void setDoc(List<T> doc) {
        this.doc = doc;
    }
}
