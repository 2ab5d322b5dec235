package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The company mail address, plus the record type the server echoes back on save.
 * <p>
 * The data sits at the top level of the reply, next to retcode and retinfo; the same object is
 * also nested in MoreInfoBean. Fields start as empty strings, so a key absent from the JSON
 * leaves a non-null value.
 */
public class EmailInfoBean extends BaseBean {
    @SerializedName("mail")
    @Expose
    private String mail = "";
    @SerializedName("type")
    @Expose
    private String type = "";

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
