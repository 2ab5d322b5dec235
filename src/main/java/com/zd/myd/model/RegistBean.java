/*
 * Extends BaseBean with one integer contactsflag, bound by annotation to the JSON key of the same
 * name.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegistBean extends BaseBean {

    /**
     * As an int, the field reads 0 when nothing assigns it.
     */
    @Expose
    @SerializedName("contactsflag")
    private int contactsflag;

    public int getContactsflag() {
        return contactsflag;
    }

    public void setContactsflag(int contactsflag) {
        this.contactsflag = contactsflag;
    }
}
