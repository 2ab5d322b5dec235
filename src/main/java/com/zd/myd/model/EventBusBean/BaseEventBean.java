/*
 * Holds a tag and a message string, set once by the constructor (tag first, then message) and read
 * back only through getters.
 */
package com.zd.myd.model.EventBusBean;

public class BaseEventBean {
    private String mMsg;
    private String mTag ;

    public BaseEventBean ( String tag, String msg) {
        this.mMsg = msg;
        this.mTag = tag;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getmTag() {
        return mTag;
    }
}
