/*
 * One page of bills: the list of BillItemBean entries plus a String flag for whether this is the
 * last page. It is Gson-mapped and Serializable, and it shares the BillInterfaBean type with its
 * items.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BillBean implements BillInterfaBean, Serializable {
    @Expose
    @SerializedName("isPageEnd")
    private String isPageEnd;

    @Expose
    @SerializedName("billInfo")
    private List<BillItemBean> billInfo = new ArrayList<BillItemBean>();

    public String getIsPageEnd() {
        return isPageEnd;
    }

    public void setIsPageEnd(String isPageEnd) {
        this.isPageEnd = isPageEnd;
    }

    public List<BillItemBean> getBillInfo() {
        return billInfo;
    }

    public void setBillInfo(List<BillItemBean> billInfo) {
        this.billInfo = billInfo;
    }
}
