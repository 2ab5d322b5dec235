/*
 * Response body that lists bank cards under doc, plus two flags about adding further cards, each
 * kept as a String.
 */
package com.zd.myd.model;

import java.util.List;

public class BankCardsBean extends BaseBean {

    /**
     * Stays null when the JSON has no doc key.
     */
    private List<BankCardBean> doc;
    /**
     * Both flags start at "1". Gson builds this class with its no-argument constructor, so the
     * defaults stay in place when the JSON leaves out the key.
     */
    private String isAddibleCoCard = "1";
    private String isAddibleQCard = "1";

    public List<BankCardBean> getDoc() {
        return doc;
    }

    public void setDoc(List<BankCardBean> doc) {
        this.doc = doc;
    }

    public String getIsAddibleCoCard() {
        return isAddibleCoCard;
    }

    public void setIsAddibleCoCard(String isAddibleCoCard) {
        this.isAddibleCoCard = isAddibleCoCard;
    }

    public String getIsAddibleQCard() {
        return isAddibleQCard;
    }

    public void setIsAddibleQCard(String isAddibleQCard) {
        this.isAddibleQCard = isAddibleQCard;
    }
}
