/*
 * Fixes BaseObjectBean's payload type to the nested UserAuthInfo, a Serializable set of
 * authorization status strings with plain getters and setters.
 */
package com.zd.myd.model;

import java.io.Serializable;

public class UserAuthInfoBean extends BaseObjectBean<UserAuthInfoBean.UserAuthInfo> {


    /**
     * Unlike its sibling beans, it has no Gson annotations. Any name-based JSON binding must
     * therefore match the field names exactly, including the uppercase prefixes of JDAuthorFlag
     * and TBAuthorFlag.
     */
    public class UserAuthInfo implements Serializable {
        private String phoneAuth;
        private String idCardAuth;
        private String creditCard;
        private String zhiMaAuth;

        /**
         * Both flags start as the string "0" instead of null, so reading one before any assignment
         * yields "0". By contrast, phoneAuth, idCardAuth, creditCard and zhiMaAuth have no
         * initializer and start as null.
         */
        private String JDAuthorFlag = "0" ;
        private String TBAuthorFlag = "0";

        public String getPhoneAuth() {
            return phoneAuth;
        }

        public void setPhoneAuth(String phoneAuth) {
            this.phoneAuth = phoneAuth;
        }

        public String getIdCardAuth() {
            return idCardAuth;
        }

        public void setIdCardAuth(String idCardAuth) {
            this.idCardAuth = idCardAuth;
        }

        public String getCreditCard() {
            return creditCard;
        }

        public void setCreditCard(String creditCard) {
            this.creditCard = creditCard;
        }

        public String getZhiMaAuth() {
            return zhiMaAuth;
        }

        public void setZhiMaAuth(String zhiMaAuth) {
            this.zhiMaAuth = zhiMaAuth;
        }


        public String getJDAuthorFlag() {
            return JDAuthorFlag;
        }

        public void setJDAuthorFlag(String JDAuthorFlag) {
            this.JDAuthorFlag = JDAuthorFlag;
        }

        public String getTBAuthorFlag() {
            return TBAuthorFlag;
        }

        public void setTBAuthorFlag(String TBAuthorFlag) {
            this.TBAuthorFlag = TBAuthorFlag;
        }
    }


}
