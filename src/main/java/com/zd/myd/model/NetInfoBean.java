package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The QQ, WeChat and Weibo accounts, plus the record type the server echoes back on save.
 * <p>
 * The data sits at the top level of the reply, next to retcode and retinfo; the same object is
 * also nested in MoreInfoBean. Fields start as empty strings, so a key absent from the JSON
 * leaves a non-null value.
 */
public class NetInfoBean extends BaseBean {
    @SerializedName("qq")
    @Expose
    private String qq = "";
    @SerializedName("weixin")
    @Expose
    private String weixin = "";
    @SerializedName("sina")
    @Expose
    private String sina = "";
    @SerializedName("type")
    @Expose
    private String type = "";

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getSina() {
        return sina;
    }

    public void setSina(String sina) {
        this.sina = sina;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
