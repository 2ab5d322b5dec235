package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the carrier calls, fields at the top level: PhoneAuthenticationForFenQi gives reqToken
 * (kept for the SMS step) and content (a message to show); OuterInterface/GetPhoneServicePassword
 * gives website and resetToken for the reset call.
 */
public class PhoneServiceBean extends BaseBean {
    @SerializedName("reqToken")
    @Expose
    private String reqToken;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("website")
    @Expose
    private String website;
    @SerializedName("resetToken")
    @Expose
    private String resetToken;

    public String getReqToken() {
        return reqToken;
    }

    public void setReqToken(String reqToken) {
        this.reqToken = reqToken;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getResetToken() {
        return resetToken;
    }

    public void setResetToken(String resetToken) {
        this.resetToken = resetToken;
    }
}
