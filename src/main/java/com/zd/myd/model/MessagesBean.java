/*
 * BaseBean subclass whose doc field holds a list of MessageBean entries.
 */
package com.zd.myd.model;

import java.util.List;

public class MessagesBean extends BaseBean {
    private List<MessageBean> doc;

    public List<MessageBean> getDoc() {
        return doc;
    }

    public void setDoc(List<MessageBean> doc) {
        this.doc = doc;
    }
}
