/*
 * Response model whose LoanApply payload holds creditLine, dataStep and feeCollectType as strings,
 * with no conversion or validation.
 */
package com.zd.myd.model;

public class LoanApplyInfo extends BaseObjectBean<LoanApplyInfo.LoanApply> {
    /**
     * LoanApply is a non-static inner class, so each instance is tied to an enclosing
     * LoanApplyInfo instance.
     */
    public class LoanApply {
        private String creditLine;
        /**
         * This field is separate from the dataStep field in CreditInfoBean.CreditInfo, and nothing
         * here links the two.
         */
        private String dataStep;
        private String feeCollectType;

        public String getCreditLine() {
            return creditLine;
        }

        public void setCreditLine(String creditLine) {
            this.creditLine = creditLine;
        }

        public String getDataStep() {
            return dataStep;
        }

        public void setDataStep(String dataStep) {
            this.dataStep = dataStep;
        }

        public String getFeeCollectType() {
            return feeCollectType;
        }

        public void setFeeCollectType(String feeCollectType) {
            this.feeCollectType = feeCollectType;
        }
    }
}
