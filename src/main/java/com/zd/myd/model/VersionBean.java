/*
 * Extends BaseBean with six string fields that describe an update check: whether an update exists
 * or is mandatory, a note, a download address, and a stop-service notice and flag. Each field is
 * bound by @Expose and @SerializedName to a JSON key spelled like the field, and the accessors
 * only read and write them.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionBean extends BaseBean {
    /**
     * ismandatory, isupdate and isStopService are strings, not booleans. Compare them as text, and
     * expect null when the key is missing from the payload.
     */
    @Expose
    @SerializedName("ismandatory")
    private String ismandatory;
    @Expose
    @SerializedName("isupdate")
    private String isupdate;
    @Expose
    @SerializedName("comment")
    private String comment;
    @Expose
    @SerializedName("appurl")
    private String appurl;
    /**
     * stopServiceTips and isStopService use mixed-case keys while the other four are lowercase. A
     * mismatch in any key's case leaves that field null.
     */
    @Expose
    @SerializedName("stopServiceTips")
    private String stopServiceTips;
    @Expose
    @SerializedName("isStopService")
    private String isStopService;

    public String getIsmandatory() {
        return ismandatory;
    }

    public void setIsmandatory(String ismandatory) {
        this.ismandatory = ismandatory;
    }

    public String getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(String isupdate) {
        this.isupdate = isupdate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public String getStopServiceTips() {
        return stopServiceTips;
    }

    public void setStopServiceTips(String stopServiceTips) {
        this.stopServiceTips = stopServiceTips;
    }

    public String getIsStopService() {
        return isStopService;
    }

    public void setIsStopService(String isStopService) {
        this.isStopService = isStopService;
    }
}
