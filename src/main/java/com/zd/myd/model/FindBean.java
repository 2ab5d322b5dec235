/*
 * Serializable record for one listed activity, holding identifiers, URLs, counters, a start time,
 * a title and several flags, all as strings. Unlike most models here it extends no base class, and
 * it serves as the element type of the doc list in FindsBean.
 */
package com.zd.myd.model;

import java.io.Serializable;

public class FindBean implements Serializable {
    private String aid;
    private String activityUrl;
    private String imageUrl;
    /**
     * clickable, isquota and isJoin are strings rather than booleans, so callers must compare them
     * against whatever values arrive.
     */
    private String clickable;
    private String isquota;
    /**
     * sumNumber and curNumber are counts held as strings, so compare them only after parsing,
     * because string order puts "10" before "9".
     */
    private String sumNumber;
    private String startTime;
    private String curNumber;
    private String isJoin;


    private String title;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The accessors are not grouped in field order: setIsquota and setIsJoin sit apart from their
     * getters further down.
     */
    public void setIsquota(String isquota) {
        this.isquota = isquota;
    }

    public String getSumNumber() {
        return sumNumber;
    }

    public void setSumNumber(String sumNumber) {
        this.sumNumber = sumNumber;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCurNumber() {
        return curNumber;
    }

    public void setCurNumber(String curNumber) {
        this.curNumber = curNumber;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }

    public String getIsquota() {
        return isquota;
    }

    public String getIsJoin() {
        return isJoin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClickable() {
        return clickable;
    }

    public void setClickable(String clickable) {
        this.clickable = clickable;
    }

}
