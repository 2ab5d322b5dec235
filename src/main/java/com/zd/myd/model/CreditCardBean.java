/*
 * Response model whose payload is a CreditCard record of four string fields, and the record can be
 * copied with clone.
 */
package com.zd.myd.model;

public class CreditCardBean extends BaseObjectBean<CreditCardBean.CreditCard> {
    public class CreditCard implements Cloneable {
        private String iCardorAcct;
        private String sBankName;
        private String sMobile;
        private String isModify;

        public String getiCardorAcct() {
            return iCardorAcct;
        }

        public void setiCardorAcct(String iCardorAcct) {
            this.iCardorAcct = iCardorAcct;
        }

        public String getsBankName() {
            return sBankName;
        }

        public void setsBankName(String sBankName) {
            this.sBankName = sBankName;
        }

        public String getsMobile() {
            return sMobile;
        }

        public void setsMobile(String sMobile) {
            this.sMobile = sMobile;
        }

        public String getIsModify() {
            return isModify;
        }

        public void setIsModify(String isModify) {
            this.isModify = isModify;
        }

        /**
         * Object.clone makes a shallow field-by-field copy, and because every field is an
         * immutable String, changing the copy through its setters leaves the original unchanged.
         * The catch branch, which returns null, could only run if Cloneable were no longer
         * implemented.
         */
        @Override
        public Object clone() {
            CreditCard stu = null;
            try {
                stu = (CreditCard) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return stu;
        }
    }
}
