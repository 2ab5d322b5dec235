/*
 * Adds no fields; it passes tag and message straight to BaseEventBean unchanged.
 */
package com.zd.myd.model.EventBusBean;

public class TransparentScrollEvent extends BaseEventBean {
    public TransparentScrollEvent(String tag, String msg) {
        super(tag, msg);
    }
}
