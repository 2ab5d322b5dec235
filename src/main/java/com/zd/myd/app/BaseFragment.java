package com.zd.myd.app;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Cache;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.EventBusBean.BaseEventBean;
import com.zd.myd.net.GsonRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;
import java.util.Map;

/**
 * Base of the fragments: requests run through the host screen but their replies come back to the
 * fragment's own onRequestSuccess / onRequestFailed; dispatchUri hands a URI to the host.
 */
public abstract class BaseFragment extends Fragment implements HttpRequester {
    /** The host screen, set while attached. */
    protected BaseActivity activity;
    /** The fragment's log tag. */
    protected final String className = getClass().getSimpleName();
    protected BaseActivity.DialogHolder dialogHolder;
    /** The two strings a fragment is created with (createFragment). */
    protected String mParam1;
    protected String mParam2;

    /** Creates a fragment with two string arguments, read back into mParam1 and mParam2. */
    public static <T extends Fragment> T createFragment(Class<T> clazz, String param1, String param2)
            throws IllegalAccessException, java.lang.InstantiationException {
        return createFragment(clazz, param1, param2, null);
    }

    /** The same, with an object the fragment reads from its arguments under "object". */
    public static <T extends Fragment> T createFragment(Class<T> clazz, String param1, String param2, Serializable object)
            throws IllegalAccessException, java.lang.InstantiationException {
        T fragment = clazz.newInstance();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putSerializable(ARG_OBJECT, object);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_OBJECT = "object";

    /** What a host screen may be told by its fragment; the URIs go through dispatchUri. */
    public interface Callback {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Every app event, sticky ones included, reaches onEventIMpl on the main thread. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(BaseEventBean event) {
        onEventIMpl(event);
    }

    /** An app event for this fragment; nothing by default. */
    public void onEventIMpl(BaseEventBean event) {
    }

    /** Derives the key the fragment keeps its state under; nothing to derive by default. */
    protected void generateStateKey() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
        dialogHolder = ((BaseActivity) context).dialogHolder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    /** The fragment's view; null lets a generated subclass inflate its layout. */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /** Runs once the view exists, before the generated subclass binds its views. */
    protected abstract void initViews();

    private BaseActivity host() {
        return activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
    }

    /** Keeps what the fragment needs back after being recreated; nothing by default. */
    protected void onSaveState(Bundle outState) {
    }

    /** Puts back, once the views are bound, what onSaveState kept; nothing by default. */
    protected void onRestoreState(Bundle savedState) {
    }

    /** Hands a URI to the host screen's handleUri. */
    protected void dispatchUri(Uri uri) {
        host().handleUri(uri);
    }

    /** Hands a URI with a result to the host screen's handleResult. */
    protected void dispatchUri(Uri uri, Object data) {
        host().handleResult(uri, data);
    }

    @Override
    public <D extends BaseBean> GsonRequest request(String url, String tag, Class<D> clazz, Map<String, String> params,
                                                    Map<String, String> headers, boolean showLoading, boolean isRefresh) {
        return host().request(this, url, tag, clazz, params, headers, showLoading, isRefresh);
    }

    @Override
    public <D extends BaseBean> GsonRequest request(String url, String tag, Class<D> clazz, Map<String, String> params,
                                                    Map<String, String> headers, boolean showLoading) {
        return host().request(this, url, tag, clazz, params, headers, showLoading, false);
    }

    public void sendRequest(GsonRequest request) {
        host().sendRequest(request);
    }

    public void onRequestStart(String tag) {
    }

    public <D extends BaseBean> boolean handleResponseIntercept(String tag, D data) {
        return false;
    }

    public <D extends BaseBean> void onRequestSuccess(String tag, D data) {
    }

    /** Shows the server's retinfo (or a network message when data is null) through the host. */
    public <D extends BaseBean> boolean onRequestFailed(String tag, D data) {
        host().showFailure(data);
        return onRequestFailed(tag);
    }

    public boolean onRequestFailed(String tag) {
        return true;
    }

    @Override
    public Cache.Entry getCacheEntry(String key, boolean isExpired) {
        return host().getCacheEntry(key, isExpired);
    }

    @Override
    public void setCacheEnabled(String key, boolean isCache) {
        host().setCacheEnabled(key, isCache);
    }

    @Override
    public <D extends BaseBean> void putCache(String key, D data) {
        host().putCache(key, data);
    }

    @Override
    public <D extends BaseBean> boolean storeCache(String key, D data) {
        return host().storeCache(key, data);
    }

    @Override
    public boolean removeCache(String key) {
        return host().removeCache(key);
    }

    @Override
    public void cancel(String tag) {
        host().cancel(tag);
    }
}
