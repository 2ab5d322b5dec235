package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The home landline, stored as "area-number" (e.g. "010-12345678"), plus the record type the
 * server echoes back on save.
 * <p>
 * The data sits at the top level of the reply, next to retcode and retinfo; the same object is
 * also nested in MoreInfoBean. Fields start as empty strings, so a key absent from the JSON
 * leaves a non-null value.
 */
public class TelInfoBean extends BaseBean implements Cloneable {
    @SerializedName("phone")
    @Expose
    private String phone = "";
    @SerializedName("type")
    @Expose
    private String type = "";

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Shallow copy of every field, the BaseBean ones included, so a fresh clone compares equal to
     * its original field by field. The fields are immutable Strings, so changing the copy leaves
     * the original unchanged.
     */
    @Override
    public Object clone() {
        TelInfoBean copy = null;
        try {
            copy = (TelInfoBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen: this class implements Cloneable.
            e.printStackTrace();
        }
        return copy;
    }
}
