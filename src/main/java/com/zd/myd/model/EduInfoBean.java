package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Education details: the photo URL, school, degree index into R.array.xueli, graduation time as
 * 14 digits "yyyyMMddHHmmss", plus the record type the server echoes back on save.
 * <p>
 * The data sits at the top level of the reply, next to retcode and retinfo; the same object is
 * also nested in MoreInfoBean. Fields start as empty strings, so a key absent from the JSON
 * leaves a non-null value.
 */
public class EduInfoBean extends BaseBean implements Cloneable {
    @SerializedName("file")
    @Expose
    private String file = "";
    @SerializedName("university")
    @Expose
    private String university = "";
    @SerializedName("degree")
    @Expose
    private String degree = "";
    @SerializedName("graduationTime")
    @Expose
    private String graduationTime = "";
    @SerializedName("type")
    @Expose
    private String type = "";

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getUniversity() {
        return university;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getGraduationTime() {
        return graduationTime;
    }

    public void setGraduationTime(String graduationTime) {
        this.graduationTime = graduationTime;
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
        EduInfoBean copy = null;
        try {
            copy = (EduInfoBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen: this class implements Cloneable.
            e.printStackTrace();
        }
        return copy;
    }
}
