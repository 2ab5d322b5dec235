/*
 * BaseBean subclass pairing a list of QueryProgressStatusBean step entries with a currentStutas
 * string.
 */
package com.zd.myd.model;

import java.util.List;

public class QueryProgressBean extends BaseBean {
    /**
     * The getter returns the list as held, not a copy, so changes made through its result alter
     * this bean.
     */
    private List <QueryProgressStatusBean> loanStepInfo;
    private String currentStutas;
    public List<QueryProgressStatusBean> getLoanStepInfo() {
        return loanStepInfo;
    }

    public void setLoanStepInfo(List<QueryProgressStatusBean> loanStepInfo) {
        this.loanStepInfo = loanStepInfo;
    }

    public String getCurrentStutas() {
        return currentStutas;
    }

    public void setCurrentStutas(String currentStutas) {
        this.currentStutas = currentStutas;
    }
}
