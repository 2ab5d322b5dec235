/*
 * Response model whose PersonalIdCard payload holds photo file ids and their URLs, a user name, an
 * id number and a bisauthenticate value. Because every field is an immutable String, clone yields
 * a copy that can be edited independently.
 */
package com.zd.myd.model;

public class PersonalIdCardBean extends BaseObjectBean<PersonalIdCardBean.PersonalIdCard> {
    public class PersonalIdCard implements Cloneable {
        /**
         * File ids and their URL counterparts are stored separately, so setting one does not
         * update the other.
         */
        private String idPhotoFileId;
        private String facePhotoFileId;
        private String idPhotoFileIdUrl;
        private String facePhotoFileIdUrl;
        private String userName;
        private String idNumber;
        /**
         * An instance built with new starts with "0" here instead of null.
         */
        private String bisauthenticate = "0";

        public String getIdPhotoFileId() {
            return idPhotoFileId;
        }

        public void setIdPhotoFileId(String idPhotoFileId) {
            this.idPhotoFileId = idPhotoFileId;
        }

        public String getFacePhotoFileId() {
            return facePhotoFileId;
        }

        public void setFacePhotoFileId(String facePhotoFileId) {
            this.facePhotoFileId = facePhotoFileId;
        }

        public String getIdPhotoFileIdUrl() {
            return idPhotoFileIdUrl;
        }

        public void setIdPhotoFileIdUrl(String idPhotoFileIdUrl) {
            this.idPhotoFileIdUrl = idPhotoFileIdUrl;
        }

        public String getFacePhotoFileIdUrl() {
            return facePhotoFileIdUrl;
        }

        public void setFacePhotoFileIdUrl(String facePhotoFileIdUrl) {
            this.facePhotoFileIdUrl = facePhotoFileIdUrl;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public String getBisauthenticate() {
            return bisauthenticate;
        }

        public void setBisauthenticate(String bisauthenticate) {
            this.bisauthenticate = bisauthenticate;
        }

        /**
         * Makes a shallow copy through Object.clone, and because the fields are Strings, later
         * setter calls on the copy do not affect the original. The catch branch returns null only
         * if cloning were refused, which implementing Cloneable prevents.
         */
        @Override
        public Object clone() {
            PersonalIdCard stu = null;
            try {
                stu = (PersonalIdCard) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return stu;
        }
    }
}
