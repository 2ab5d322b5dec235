package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The property and marriage image URLs: file1 house, file2 car, file3 insurance, file4 marriage,
 * plus the record type the server echoes back on save. The URLs already carry a query string;
 * callers append "&token=".
 * <p>
 * The data sits at the top level of the reply, next to retcode and retinfo; the same object is
 * also nested in MoreInfoBean. Fields start as empty strings, so a key absent from the JSON
 * leaves a non-null value.
 */
public class AssetsInfoBean extends BaseBean {
    @SerializedName("file1")
    @Expose
    private String file1 = "";
    @SerializedName("file2")
    @Expose
    private String file2 = "";
    @SerializedName("file3")
    @Expose
    private String file3 = "";
    @SerializedName("file4")
    @Expose
    private String file4 = "";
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

    public String getFile3() {
        return file3;
    }

    public void setFile3(String file3) {
        this.file3 = file3;
    }

    public String getFile4() {
        return file4;
    }

    public void setFile4(String file4) {
        this.file4 = file4;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
