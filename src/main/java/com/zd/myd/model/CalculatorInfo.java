/*
 * Response model whose payload holds a list of PeriodInfo entries and a rate string.
 */
package com.zd.myd.model;

import java.util.List;

public class CalculatorInfo extends BaseObjectBean<CalculatorInfo.CalculatorDoc> {
    public class CalculatorDoc {
        private List<PeriodInfo> periodInfo;

        private String rate;

        /**
         * The accessor name is plural but it reads the periodInfo field, so field-based JSON
         * mapping such as Gson's default uses the key periodInfo.
         */
        public List<PeriodInfo> getPeriodInfos() {
            return periodInfo;
        }

        public void setPeriodInfos(List<PeriodInfo> periodInfo) {
            this.periodInfo = periodInfo;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }
    }
}
