/*
 * Gson model of one banner. It does not extend BaseBean, so it carries no retcode or retinfo of
 * its own.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One home banner of the AdBanner reply. clickable "1" makes it tappable; activityUrl is the page
 * it opens.
 */
public class BannerBean {
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    /**
     * Kept as text, so test it with "1".equals(getClickable()), which is false for null or any
     * other value.
     */
    @SerializedName("clickable")
    @Expose
    private String clickable;
    @SerializedName("activityUrl")
    @Expose
    private String activityUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClickable() {
        return clickable;
    }

    public void setClickable(String clickable) {
        this.clickable = clickable;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }
}
