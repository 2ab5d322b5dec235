package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The extra contacts: three rows of name, relationship code and phone, plus the record type the
 * server echoes back on save. Relationship codes are "3" to "6" (see MoreContacts).
 * <p>
 * The data sits at the top level of the reply, next to retcode and retinfo; the same object is
 * also nested in MoreInfoBean. Fields start as empty strings, so a key absent from the JSON
 * leaves a non-null value.
 */
public class RelInfoBean extends BaseBean implements Cloneable {
    @SerializedName("name1")
    @Expose
    private String name1 = "";
    @SerializedName("relationship1")
    @Expose
    private String relationship1 = "";
    @SerializedName("phone1")
    @Expose
    private String phone1 = "";
    @SerializedName("name2")
    @Expose
    private String name2 = "";
    @SerializedName("relationship2")
    @Expose
    private String relationship2 = "";
    @SerializedName("phone2")
    @Expose
    private String phone2 = "";
    @SerializedName("name3")
    @Expose
    private String name3 = "";
    @SerializedName("relationship3")
    @Expose
    private String relationship3 = "";
    @SerializedName("phone3")
    @Expose
    private String phone3 = "";
    @SerializedName("type")
    @Expose
    private String type = "";

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getRelationship1() {
        return relationship1;
    }

    public void setRelationship1(String relationship1) {
        this.relationship1 = relationship1;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getRelationship2() {
        return relationship2;
    }

    public void setRelationship2(String relationship2) {
        this.relationship2 = relationship2;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getName3() {
        return name3;
    }

    public void setName3(String name3) {
        this.name3 = name3;
    }

    public String getRelationship3() {
        return relationship3;
    }

    public void setRelationship3(String relationship3) {
        this.relationship3 = relationship3;
    }

    public String getPhone3() {
        return phone3;
    }

    public void setPhone3(String phone3) {
        this.phone3 = phone3;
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
        RelInfoBean copy = null;
        try {
            copy = (RelInfoBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen: this class implements Cloneable.
            e.printStackTrace();
        }
        return copy;
    }
}
