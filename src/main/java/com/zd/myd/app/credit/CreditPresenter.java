/*
 * Declares the single call that starts a credit authorization.
 */
package com.zd.myd.app.credit;

public interface CreditPresenter {
    /**
     * 开始授权。
     */
    void startAuth(String param, String sign);

}
