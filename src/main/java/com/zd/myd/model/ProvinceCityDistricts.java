/*
 * BaseBean subclass carrying one ProvinceCityDistrict under doc, plus isupdate and addressVersion
 * strings returned alongside it.
 */
package com.zd.myd.model;

public class ProvinceCityDistricts extends BaseBean {
    private ProvinceCityDistrict doc;
    /**
     * Both values are strings, and this class compares addressVersion with nothing, so any version
     * check happens in the caller.
     */
    private String isupdate;
    private String addressVersion;

    public ProvinceCityDistrict getDoc() {
        return doc;
    }

    public void setDoc(ProvinceCityDistrict doc) {
        this.doc = doc;
    }

    public String getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(String isupdate) {
        this.isupdate = isupdate;
    }

    public String getAddressVersion() {
        return addressVersion;
    }

    public void setAddressVersion(String addressVersion) {
        this.addressVersion = addressVersion;
    }
}
