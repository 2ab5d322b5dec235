package com.zd.myd.app;

import com.android.volley.Cache;
import com.zd.myd.model.BaseBean;
import com.zd.myd.net.GsonRequest;

import java.util.Map;

/**
 * @title:网络请求接口
 */
public interface HttpRequester {

    /**
     * Get Cache
     *
     * @param key
     * @param isExpired 是否考虑过期
     * @return
     */
    public Cache.Entry getCacheEntry(String key, boolean isExpired);

    /**
     * Enable Cache
     *
     * @param key
     * @param isCache
     */
    public void setCacheEnabled(String key, boolean isCache);

    /**
     * Put Cache
     *
     * @param key
     * @param data
     * @param <D>
     */
    public <D extends BaseBean> void putCache(String key, D data);

    /**
     * Store Cache
     *
     * @param key
     * @param data
     * @param <D>
     * @return
     */
    public <D extends BaseBean> boolean storeCache(String key, D data);

    /**
     * Remove Cache
     *
     * @param key
     * @return
     */
    boolean removeCache(String key);

    /**
     * 取消异步请求
     *
     * @param tag
     */
    void cancel(final String tag);

    /**
     * Gets Request
     *
     * @param url
     * @param clazz
     * @param params
     * @param headers
     * @param showLoading
     * @param <D>
     * @return
     */
    default <D extends BaseBean> GsonRequest request(String url, Class<D> clazz, Map<String, String> params, Map<String, String> headers,
                                                    boolean showLoading) {
        return request(url, url, clazz, params, headers, showLoading);
    }

    /**
     * Gets Request
     *
     * @param url
     * @param tag
     * @param clazz
     * @param params
     * @param headers
     * @param showLoading
     * @param <D>
     * @return
     */
    public <D extends BaseBean> GsonRequest request(String url, String tag, Class<D> clazz, Map<String, String> params, Map<String, String> headers,
                                                    boolean showLoading);

    /**
     * Gets Request
     *
     * @param url
     * @param clazz
     * @param params
     * @param showLoading
     * @param <D>
     * @return
     */
    default <D extends BaseBean> GsonRequest request(String url, Class<D> clazz, Map<String, String> params, boolean showLoading) {
        return request(url, url, clazz, params, null, showLoading);
    }

    /**
     * Gets Request
     *
     * @param url
     * @param tag
     * @param clazz
     * @param params
     * @param showLoading
     * @param <D>
     * @return
     */
    default <D extends BaseBean> GsonRequest request(String url, String tag, Class<D> clazz, Map<String, String> params, boolean showLoading) {
        return request(url, tag, clazz, params, null, showLoading);
    }

    /**
     * Gets Request
     *
     * @param url
     * @param tag
     * @param clazz
     * @param params
     * @param headers
     * @param showLoading
     * @param isRefresh
     * @param <D>
     * @return
     */
    public <D extends BaseBean> GsonRequest request(String url, String tag, Class<D> clazz, Map<String, String> params, Map<String, String> headers,
                                                    boolean showLoading, boolean isRefresh);

    /**
     * Gets Request
     *
     * @param url
     * @param clazz
     * @param params
     * @param headers
     * @param <D>
     * @return
     */
    default <D extends BaseBean> GsonRequest request(String url, Class<D> clazz, Map<String, String> params, Map<String, String> headers) {
        return request(url, url, clazz, params, headers, true);
    }

    /**
     * Gets Request
     *
     * @param url
     * @param tag
     * @param clazz
     * @param params
     * @param headers
     * @param <D>
     * @return
     */
    default <D extends BaseBean> GsonRequest request(String url, String tag, Class<D> clazz, Map<String, String> params, Map<String, String> headers) {
        return request(url, tag, clazz, params, headers, true);
    }

    /**
     * Gets Request
     *
     * @param url
     * @param clazz
     * @param params
     * @param <D>
     * @return
     */
    default <D extends BaseBean> GsonRequest request(String url, Class<D> clazz, Map<String, String> params) {
        return request(url, url, clazz, params, null, true);
    }

    /**
     * Gets Request
     *
     * @param url
     * @param tag
     * @param clazz
     * @param params
     * @param <D>
     * @return
     */
    default <D extends BaseBean> GsonRequest request(String url, String tag, Class<D> clazz, Map<String, String> params) {
        return request(url, tag, clazz, params, null, true);
    }
}
