/*
 * Holds one periods value as a string and is the element type of CalculatorInfo's period list.
 */
package com.zd.myd.model;

public class PeriodInfo {
    private String periods;
    public String getPeriods() {
        return periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }
}
