package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The envelope of every server reply: retcode "000000" is success, retinfo the server's message,
 * token the session token that Login and Regist return.
 */
public class BaseBean implements Serializable {
    public static final String SUCCESS = "000000";

    @Expose
    @SerializedName("retcode")
    private String retcode;
    @Expose
    @SerializedName("retinfo")
    private String retinfo;
    @Expose
    @SerializedName("token")
    private String token;

    public boolean isSuccess() {
        return SUCCESS.equals(retcode);
    }

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getRetinfo() {
        return retinfo;
    }

    public void setRetinfo(String retinfo) {
        this.retinfo = retinfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
