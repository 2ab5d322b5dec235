/*
 * Response body that carries a single String value, txSNBinding, on top of BaseBean.
 */
package com.zd.myd.model;

public class BankCardsVerificationBean extends BaseBean {

    private String txSNBinding;

    public String getTxSNBinding() {
        return txSNBinding;
    }

    public void setTxSNBinding(String txSNBinding) {
        this.txSNBinding = txSNBinding;
    }

}
