package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A province row for RegionDatabase.saveProvinces: sguid is its id, sname its name.
 */
public class ProvinceBean {
    @SerializedName("sguid")
    @Expose
    private String sguid;
    @SerializedName("sname")
    @Expose
    private String sname;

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
}
