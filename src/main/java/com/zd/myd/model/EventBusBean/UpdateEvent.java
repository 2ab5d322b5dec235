/*
 * Adds no fields; only its subclass type separates it from other BaseEventBean instances.
 */
package com.zd.myd.model.EventBusBean;

public class UpdateEvent extends BaseEventBean {
    public UpdateEvent(String tag, String msg) {
        super(tag, msg);
    }
}
