package com.zd.myd.model;

/**
 * A contact picked in the system contact picker (AppUtils.getPhoneInfo): its display name and
 * its first phone number, "" when it has none.
 */
public class PhoneInfo {
    private String contactName;
    private String contactNumber;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }
}
