/*
 * Response model whose ProfileInfoBean payload holds six address and company fields, each bound to
 * a same-named JSON key. The payload is Serializable and Cloneable, so it can be stored or
 * duplicated. clone gives a copy whose fields can be changed without touching the source.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileInfoDocBean extends BaseObjectBean<ProfileInfoDocBean.ProfileInfoBean> {
    /**
     * As a non-static inner class it keeps a hidden reference to the enclosing ProfileInfoDocBean,
     * which Java serialization writes along with it.
     */
    public class ProfileInfoBean implements Serializable, Cloneable {
        @SerializedName("curAddress")
        @Expose
        private String curAddress;
        @SerializedName("detailedAddress")
        @Expose
        private String detailedAddress;
        /**
         * This field is declared third but is accessed by the last getter and setter pair in the
         * class.
         */
        @SerializedName("detailedCompanyAddress")
        @Expose
        private String detailedCompanyAddress;
        @SerializedName("companyName")
        @Expose
        private String companyName;
        @SerializedName("companyPhone")
        @Expose
        private String companyPhone;
        @SerializedName("companyAddress")
        @Expose
        private String companyAddress;

        public String getCurAddress() {
            return curAddress;
        }

        public void setCurAddress(String curAddress) {
            this.curAddress = curAddress;
        }

        public String getDetailedAddress() {
            return detailedAddress;
        }

        public void setDetailedAddress(String detailedAddress) {
            this.detailedAddress = detailedAddress;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getCompanyPhone() {
            return companyPhone;
        }

        public void setCompanyPhone(String companyPhone) {
            this.companyPhone = companyPhone;
        }

        public String getCompanyAddress() {
            return companyAddress;
        }

        public void setCompanyAddress(String companyAddress) {
            this.companyAddress = companyAddress;
        }

        public String getDetailedCompanyAddress() {
            return detailedCompanyAddress;
        }

        public void setDetailedCompanyAddress(String detailedCompanyAddress) {
            this.detailedCompanyAddress = detailedCompanyAddress;
        }

        /**
         * Object.clone copies each field reference, and since all six fields are Strings the copy
         * is effectively independent. It returns null only if CloneNotSupportedException were
         * thrown, which implementing Cloneable rules out.
         */
        @Override
        public Object clone() {
            ProfileInfoBean stu = null;
            try {
                stu = (ProfileInfoBean) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return stu;
        }

    }
}
