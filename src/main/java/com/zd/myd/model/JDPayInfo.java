/*
 * Response model whose payload, PayInfo, carries three string values: toPage, isRefunded and
 * isPop.
 */
package com.zd.myd.model;

public class JDPayInfo extends BaseObjectBean<JDPayInfo.PayInfo> {
    public class PayInfo {
        private String toPage;
        private String isRefunded;
        /**
         * Unlike its private siblings, isPop is package-private, so code in com.zd.myd.model can
         * read it without the getter.
         */
        String isPop;

        public String getToPage() {
            return toPage;
        }

        public void setToPage(String toPage) {
            this.toPage = toPage;
        }

        public String getIsRefunded() {
            return isRefunded;
        }

        public void setIsRefunded(String isRefunded) {
            this.isRefunded = isRefunded;
        }

        public String getIsPop() {
            return isPop;
        }

        public void setIsPop(String isPop) {
            this.isPop = isPop;
        }
    }
}
