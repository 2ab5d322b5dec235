/*
 * Adds no fields; it forwards tag and message unchanged to the BaseEventBean constructor.
 */
package com.zd.myd.model.EventBusBean;

public class Yindao2Event extends BaseEventBean {

    public Yindao2Event(String tag, String msg) {
        super(tag, msg);
    }
}
