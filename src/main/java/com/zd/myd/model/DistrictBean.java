/*
 * Gson model of one district in ProvinceCityDistrict's districts list. Like CityBean, it has no
 * envelope and links upward by id only.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A district row for RegionDatabase.saveDistricts; scityid is the sguid of its city.
 */
public class DistrictBean {
    @SerializedName("sguid")
    @Expose
    private String sguid;
    @SerializedName("sname")
    @Expose
    private String sname;
    /**
     * Matched against CityBean.getSguid(); a district whose scityid matches no city has no parent
     * in the tables.
     */
    @SerializedName("scityid")
    @Expose
    private String scityid;

    public String getSguid() {
        return sguid;
    }

    public void setSguid(String sguid) {
        this.sguid = sguid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getScityid() {
        return scityid;
    }

    public void setScityid(String scityid) {
        this.scityid = scityid;
    }
}
