/*
 * BaseBean subclass adding the int contactsflag, read from the JSON key of the same name.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginBean extends BaseBean {
    /**
     * As a primitive int it reads 0 when the key is absent, never null.
     */
    @SerializedName("contactsflag")
    @Expose
    private int contactsflag;

    public int getContactsflag() {
        return contactsflag;
    }

    public void setContactsflag(int contactsflag) {
        this.contactsflag = contactsflag;
    }
}
