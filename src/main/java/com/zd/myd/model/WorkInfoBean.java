package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The work certificate image URLs (file1 work image, file2 title image), plus the record type the
 * server echoes back on save. The URLs already carry a query string; callers append "&token=".
 * <p>
 * The data sits at the top level of the reply, next to retcode and retinfo; the same object is
 * also nested in MoreInfoBean. Fields start as empty strings, so a key absent from the JSON
 * leaves a non-null value.
 */
public class WorkInfoBean extends BaseBean {
    @SerializedName("file1")
    @Expose
    private String file1 = "";
    @SerializedName("file2")
    @Expose
    private String file2 = "";
    @SerializedName("type")
    @Expose
    private String type = "";

    public String getFile1() {
        return file1;
    }

    public void setFile1(String file1) {
        this.file1 = file1;
    }

    public String getFile2() {
        return file2;
    }

    public void setFile2(String file2) {
        this.file2 = file2;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
