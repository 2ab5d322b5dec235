/*
 * Holds two contacts, each with a name, a relationship and a phone, mapped to JSON keys that match
 * the field names. Every field starts as an empty string, so a getter returns an empty string
 * rather than null until a setter or parsed data replaces the value.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactInfoBean extends BaseBean {
    @SerializedName("firstName")
    @Expose
    private String firstName = "";
    @SerializedName("firstRelationship")
    @Expose
    private String firstRelationship = "";
    @SerializedName("firstPhone")
    @Expose
    private String firstPhone = "";
    /**
     * The second contact mirrors the first field for field.
     */
    @SerializedName("secondName")
    @Expose
    private String secondName = "";
    @SerializedName("secondRelationship")
    @Expose
    private String secondRelationship = "";
    @SerializedName("secondPhone")
    @Expose
    private String secondPhone = "";

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstRelationship() {
        return firstRelationship;
    }

    public void setFirstRelationship(String firstRelationship) {
        this.firstRelationship = firstRelationship;
    }

    public String getFirstPhone() {
        return firstPhone;
    }

    public void setFirstPhone(String firstPhone) {
        this.firstPhone = firstPhone;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public String getSecondRelationship() {
        return secondRelationship;
    }

    public void setSecondRelationship(String secondRelationship) {
        this.secondRelationship = secondRelationship;
    }

    public String getSecondPhone() {
        return secondPhone;
    }

    public void setSecondPhone(String secondPhone) {
        this.secondPhone = secondPhone;
    }
}
