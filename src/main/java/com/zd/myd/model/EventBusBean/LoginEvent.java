/*
 * Adds nothing to BaseEventBean; callers tell it apart by its type alone.
 */
package com.zd.myd.model.EventBusBean;

public class LoginEvent extends BaseEventBean {
    public LoginEvent(String tag, String msg) {
        super(tag, msg);
    }
}
