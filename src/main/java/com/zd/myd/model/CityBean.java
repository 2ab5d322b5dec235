/*
 * Gson model of one city row. It does not extend BaseBean, so it has no envelope and is read as an
 * element of ProvinceCityDistrict's cities list.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A city row for RegionDatabase.saveCities; sprovinceid is the sguid of its province.
 */
public class CityBean {
    @SerializedName("sguid")
    @Expose
    private String sguid;
    @SerializedName("sname")
    @Expose
    private String sname;
    /**
     * The province is linked by id only, so finding it means matching this value against
     * ProvinceBean.getSguid().
     */
    @SerializedName("sprovinceid")
    @Expose
    private String sprovinceid;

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

    public String getSprovinceid() {
        return sprovinceid;
    }

    public void setSprovinceid(String sprovinceid) {
        this.sprovinceid = sprovinceid;
    }
}
