package com.zd.myd.app.credit;

/**
 * Called once with the params and sign from a completed authorization.
 */
public interface CreditView {
    /**
     * 授权结果。
     *
     * @param params       返回参数。
     * @param sign         退回签名。
     */
    void onAuthResult(String params, String sign);
}
