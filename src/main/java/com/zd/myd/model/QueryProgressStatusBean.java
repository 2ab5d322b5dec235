/*
 * One progress step holding time, stutas and describe strings, used as an element of the
 * loanStepInfo list in QueryProgressBean.
 */
package com.zd.myd.model;

public class QueryProgressStatusBean extends BaseBean {
    /**
     * The time is stored unparsed, so ordering steps by it is left to the caller.
     */
    private String time;
    private String stutas;
    private String describe;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStutas() {
        return stutas;
    }

    public void setStutas(String stutas) {
        this.stutas = stutas;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
