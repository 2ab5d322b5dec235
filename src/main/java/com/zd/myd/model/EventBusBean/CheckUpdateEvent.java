/*
 * Adds no fields; only its own type distinguishes it from sibling tag-and-message beans.
 */
package com.zd.myd.model.EventBusBean;

public class CheckUpdateEvent extends BaseEventBean {

    public CheckUpdateEvent(String tag, String msg) {
        super(tag, msg);
    }
}
