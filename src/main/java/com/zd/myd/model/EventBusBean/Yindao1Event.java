/*
 * Adds no fields or methods; its type alone marks it apart from sibling beans.
 */
package com.zd.myd.model.EventBusBean;

public class Yindao1Event extends BaseEventBean {
    public Yindao1Event(String tag, String msg) {
        super(tag, msg);
    }
}
