/*
 * Carries a pending repayment's type, amount, bill number, principal and limit as plain fields.
 * repayType starts at 1 and isRepayedPart starts at true until a setter changes them.
 */
package com.zd.myd.model;

public class TempRefundBean extends BaseBean {
    /**
     * Starts at 1 rather than Java's default 0, so an instance nobody has touched reports type 1.
     */
    private int repayType = 1;
    private String repayMoney;
    private String billNo;
    private String loanPrincipal;
    private String limitMoney;
    /**
     * Defaults to true. Because the accessors are named isRepayedPart and setRepayedPart,
     * JavaBeans-style tools see this as a property called repayedPart.
     */
    private boolean isRepayedPart = true;

    public String getLoanPrincipal() {
        return loanPrincipal;
    }

    public void setLoanPrincipal(String loanPrincipal) {
        this.loanPrincipal = loanPrincipal;
    }

    public String getLimitMoney() {
        return limitMoney;
    }

    public void setLimitMoney(String limitMoney) {
        this.limitMoney = limitMoney;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getRepayMoney() {
        return repayMoney;
    }

    public void setRepayMoney(String repayMoney) {
        this.repayMoney = repayMoney;
    }

    public int getRepayType() {
        return repayType;
    }

    public void setRepayType(int repayType) {
        this.repayType = repayType;
    }

    public boolean isRepayedPart() {
        return isRepayedPart;
    }

    public void setRepayedPart(boolean repayedPart) {
        isRepayedPart = repayedPart;
    }
}
