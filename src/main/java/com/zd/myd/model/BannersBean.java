/*
 * Response body that holds the list of BannerBean entries under doc.
 */
package com.zd.myd.model;

import java.util.List;

public class BannersBean extends BaseBean {
    private List<BannerBean> doc;

    public List<BannerBean> getDoc() {
        return doc;
    }

    public void setDoc(List<BannerBean> doc) {
        this.doc = doc;
    }
}
