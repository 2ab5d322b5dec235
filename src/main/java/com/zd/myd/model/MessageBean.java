/*
 * Gson model of one message with both values as text. It does not extend BaseBean, so it has no
 * envelope of its own.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message of the Messages reply; mtime is yyyyMMddHHmmss.
 */
public class MessageBean {
    /**
     * Fourteen digits, so it parses with new SimpleDateFormat("yyyyMMddHHmmss"); it is null if the
     * key is missing.
     */
    @SerializedName("mtime")
    @Expose
    private String mtime;
    @SerializedName("content")
    @Expose
    private String content;

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
