/*
 * Holds a reply whose payload Gson reads into the nested ZMAuth: two strings, param and sign,
 * taken from the JSON keys of the same names and only stored and returned here.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * getZmxyAuthorization reply: the signed request for the Zhima SDK under "doc".
 */
public class ZMAuthBean extends BaseObjectBean<ZMAuthBean.ZMAuth> {
    public class ZMAuth {
        /**
         * These fields stay null when the reply lacks the key, unlike the beans whose fields start
         * as empty strings.
         */
        @SerializedName("param")
        @Expose
        private String param;
        @SerializedName("sign")
        @Expose
        private String sign;

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
