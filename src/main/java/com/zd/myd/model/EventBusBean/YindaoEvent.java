/*
 * Adds no fields or methods; its type is its only distinguishing feature.
 */
package com.zd.myd.model.EventBusBean;

public class YindaoEvent extends BaseEventBean {
    public YindaoEvent(String tag, String msg) {
        super(tag, msg);
    }
}
