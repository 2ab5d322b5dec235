package com.zd.myd.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zd.myd.R;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.model.BaseBean;
import com.zd.myd.net.ApiClient;
import com.zd.myd.net.GsonRequest;
import com.zd.myd.net.HttpManager;
import com.zd.myd.session.AppProfile;
import com.zd.myd.util.ToastUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base of every screen: its own title bar above the content, the loading and message dialogs,
 * and the server requests, whose replies come back to onRequestSuccess or onRequestFailed.
 */
public abstract class BaseActivity extends FragmentActivity implements HttpRequester {

    /** The dialogs of a screen: one shared dialog for custom layouts, messages and confirmations. */
    public static class DialogHolder {
        public static LoadingDialog2 dialog;
        /** The tag of the request whose loading dialog shows. */
        public String tag;
        private final Context context;
        private LoadingDialog2 loading;

        public DialogHolder(Context context) {
            this.context = context;
        }

        public void showMessage(String message) {
            showMessage(message, null);
        }

        public void showMessage(String message, LoadingDialog2.OnViewClickListener listener) {
            showMessage(message, listener, true, true);
        }

        /** One-button message; cancelable decides whether Back and outside touches close it. */
        public void showMessage(String message, LoadingDialog2.OnViewClickListener listener,
                                boolean cancelable, boolean cancelOnTouchOutside) {
            show(message, listener, cancelable, cancelOnTouchOutside, null, false);
        }

        /** One-button message whose button reads confirmText. */
        public void showMessage(String message, LoadingDialog2.OnViewClickListener listener,
                                boolean cancelable, String confirmText) {
            show(message, listener, cancelable, cancelable, confirmText, false);
        }

        /** Confirm / cancel; the listener runs on confirm. */
        public void showConfirm(String message, LoadingDialog2.OnViewClickListener listener) {
            showConfirm(message, listener, true, null);
        }

        public void showConfirm(String message, LoadingDialog2.OnViewClickListener listener,
                                boolean cancelable, String confirmText) {
            showConfirm(message, listener, cancelable, confirmText, cancelable);
        }

        public void showConfirm(String message, LoadingDialog2.OnViewClickListener listener,
                                boolean cancelable, String confirmText, boolean cancelOnTouchOutside) {
            show(message, listener, cancelable, cancelOnTouchOutside, confirmText, true);
        }

        private void show(String message, LoadingDialog2.OnViewClickListener listener, boolean cancelable,
                          boolean cancelOnTouchOutside, String confirmText, boolean withCancel) {
            LoadingDialog2 box = LoadingDialog2.create(context);
            box.setCancelable(cancelable);
            box.show(R.layout.dialog_cancel_comfrim, R.style.loading_dialog, 0, cancelOnTouchOutside, Gravity.CENTER);
            View view = box.getContentView();
            ((TextView) view.findViewById(R.id.title)).setText(message);
            if (confirmText != null) {
                ((TextView) view.findViewById(R.id.dialog_confirm)).setText(confirmText);
            }
            if (withCancel) {
                box.setDismissOnClick(R.id.dialog_cancel);
            } else {
                view.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
            }
            box.setDismissOnClick(R.id.dialog_confirm);
            if (listener != null) {
                box.setOnViewClickListener(R.id.dialog_confirm, listener);
            }
        }

        /** Shows the loading dialog of a request. */
        public void showLoading(String tag, boolean cancelable) {
            this.tag = tag;
            if (loading == null) {
                loading = LoadingDialog2.create(context);
            }
            if (!loading.isShowing()) {
                loading.setCancelable(cancelable);
                loading.show(R.layout.dialog_loading, R.style.loading_dialog, 0, false, Gravity.CENTER);
            }
        }

        /** Hides the loading dialog that a request showed. */
        public void dismiss(String tag) {
            if (loading != null) {
                loading.close(false);
            }
        }
    }

    protected final DialogHolder dialogHolder = new DialogHolder(this);
    /** This screen, as the context its dialogs and requests use. */
    protected final BaseActivity activity = this;
    protected final Context context = this;
    /** The screen's log tag. */
    protected final String tag = getClass().getSimpleName();
    /** Whether a request's loading dialog is up. */
    protected boolean loadingShown;
    /**
     * Receives UploadUtil's upload results: 1 started, 0 and 2 succeeded (obj is the upload's tag),
     * 3 failed and 4 retcode 000002 (obj is the server's retinfo).
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseBean result = new BaseBean();
            if (msg.what == 1) {
                onRequestStart((String) msg.obj);
            } else if (msg.what == 0 || msg.what == 2) {
                result.setRetcode(BaseBean.SUCCESS);
                result.setRetinfo(msg.getData().getString("retinfo"));
                onRequestSuccess((String) msg.obj, result);
            } else {
                result.setRetcode(msg.what == 4 ? "000002" : "");
                result.setRetinfo((String) msg.obj);
                onRequestFailed(UPLOAD, result);
            }
        }
    };
    /** The tag of a failed upload, whose own tag UploadUtil does not report. */
    public static final String UPLOAD = "upload";

    private final Set<String> cachedKeys = new HashSet<String>();
    private int runningWithLoading;
    private View titleBar;
    private TextView titleText;
    private Button leftButton;
    private Button rightButton;
    private FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_base);
        titleBar = findViewById(R.id.title_bar);
        titleText = (TextView) findViewById(R.id.title_tv);
        leftButton = (Button) findViewById(R.id.left_imbt);
        rightButton = (Button) findViewById(R.id.right_imbt);
        content = (FrameLayout) findViewById(R.id.base_content);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent().getData() != null) {
            handleUri(getIntent().getData());
        }
    }

    /** Not generic, as the generated screens' HasViews declares it. */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        content.removeAllViews();
        getLayoutInflater().inflate(layoutResID, content, true);
    }

    @Override
    public void setContentView(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        content.removeAllViews();
        content.addView(view, params);
    }

    @Override
    protected void onDestroy() {
        HttpManager.cancelAll(this);
        super.onDestroy();
    }

    /** A URI for this screen: the intent's data at creation, or one that a fragment sends. */
    protected abstract void handleUri(Uri uri);

    /** A URI a fragment sends with a result; by default handled as a plain URI. */
    protected void handleResult(Uri uri, Object data) {
        handleUri(uri);
    }

    /** Back to the home screen, closing the screens above it. */
    public void goHome() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    // ---- fragments ----

    /** Shows the fragment in the container, without back stack; see the five-argument form. */
    public void showFragment(Fragment fragment, int containerId, String tag, int direction) {
        showFragment(fragment, containerId, tag, direction, 0);
    }

    /**
     * Shows the fragment in the container under tag, adding it the first time and hiding the
     * other fragments there. direction 1 slides it in from the right, -1 from the left; with
     * backStack 1, Back returns to what was shown before.
     */
    public void showFragment(Fragment fragment, int containerId, String tag, int direction, int backStack) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (direction == 1) {
            transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        } else if (direction == -1) {
            transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
        }
        for (Fragment other : manager.getFragments()) {
            if (other != fragment && other.getId() == containerId) {
                transaction.hide(other);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        if (backStack == 1) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Shows the fragment of that class under tag, creating it the first time; returns it. */
    public <F extends Fragment> F showFragment(Class<?> clazz, int containerId, String tag, int direction, int backStack) {
        return showFragmentWithArgs(clazz, containerId, null, tag, direction, backStack);
    }

    /** The same, giving a newly created fragment these arguments. */
    @SuppressWarnings("unchecked")
    public <F extends Fragment> F showFragmentWithArgs(Class<?> clazz, int containerId, Bundle args, String tag,
                                                       int direction, int backStack) {
        // A fragment of this tag still waiting in a committed transaction counts as there.
        getSupportFragmentManager().executePendingTransactions();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, clazz.getName(), args);
        }
        showFragment(fragment, containerId, tag, direction, backStack);
        return (F) fragment;
    }

    // ---- title bar ----

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleText.setText(title);
    }

    /** The left button: an icon (none keeps the back arrow) and a text; flag is kept for callers. */
    public void setLeftButton(Drawable icon, int flag, String text) {
        setButton(leftButton, icon, text);
    }

    public void setRightButton(Drawable icon, int flag, String text) {
        setButton(rightButton, icon, text);
        rightButton.setVisibility(View.VISIBLE);
    }

    private void setButton(Button button, Drawable icon, String text) {
        if (icon != null) {
            button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
        button.setText(text);
    }

    public void setBackVisible(boolean visible) {
        leftButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightButtonVisible(boolean visible) {
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setLeftButtonEnabled(boolean enabled) {
        leftButton.setEnabled(enabled);
    }

    public void setRightButtonEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setTitleBackground(int resId) {
        titleBar.setBackgroundResource(resId);
    }

    /** A transparent title bar lets the page's own background show behind it. */
    public void setTitleBarTransparent(boolean transparent) {
        if (transparent) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
        } else {
            titleBar.setBackgroundResource(R.color.title_bar);
        }
    }

    public void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

    // ---- requests ----

    /** showLoading: the loading dialog shows; isRefresh: a stored reply of this tag is dropped first. */
    @Override
    public <D extends BaseBean> GsonRequest request(String url, String tag, Class<D> clazz, Map<String, String> params,
                                                    Map<String, String> headers, boolean showLoading, boolean isRefresh) {
        return request(null, url, tag, clazz, params, headers, showLoading, isRefresh);
    }

    /**
     * Builds the request of a server name; the reply comes back under tag. showLoading: the loading
     * dialog shows while it runs.
     */
    @Override
    public <D extends BaseBean> GsonRequest request(String url, String tag, Class<D> clazz,
                                                    Map<String, String> params, Map<String, String> headers, boolean showLoading) {
        return request(null, url, tag, clazz, params, headers, showLoading, false);
    }

    /** Builds a request whose reply goes to the fragment, or to this screen when it is null. */
    <D extends BaseBean> GsonRequest request(final BaseFragment fragment, String url, final String tag, Class<D> clazz,
                                             Map<String, String> params, Map<String, String> headers,
                                             final boolean showLoading, boolean isRefresh) {
        if (isRefresh) {
            removeCache(tag);
        }
        GsonRequest<D> request = new GsonRequest<D>(ApiClient.getInstance(this).activeBaseUrl + url, tag, clazz, params,
                headers, showLoading, new Response.Listener<D>() {
            @Override
            public void onResponse(D response) {
                if (showLoading) {
                    finishRequest(tag);
                }
                if (isFinishing() || (fragment == null ? handleResponseIntercept(tag, response)
                        : fragment.handleResponseIntercept(tag, response))) {
                    return;
                }
                if (response.isSuccess()) {
                    if (response.getToken() != null && response.getToken().length() > 0) {
                        AppProfile.setToken(response.getToken());
                    }
                    putCache(tag, response);
                    if (fragment == null) {
                        onRequestSuccess(tag, response);
                    } else {
                        fragment.onRequestSuccess(tag, response);
                    }
                } else if (fragment == null) {
                    onRequestFailed(tag, response);
                } else {
                    fragment.onRequestFailed(tag, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (showLoading) {
                    finishRequest(tag);
                }
                if (isFinishing()) {
                    return;
                }
                if (fragment == null) {
                    onRequestFailed(tag, null);
                } else {
                    fragment.onRequestFailed(tag, null);
                }
            }
        });
        request.setTag(this);
        return request;
    }

    public void sendRequest(GsonRequest request) {
        String tag = request.getRequestTag();
        onRequestStart(tag);
        if (request.isShowLoading()) {
            runningWithLoading++;
            loadingShown = true;
            dialogHolder.showLoading(tag, true);
        }
        HttpManager.add(request);
    }

    private void finishRequest(String tag) {
        if (runningWithLoading > 0 && --runningWithLoading == 0 && loadingShown) {
            loadingShown = false;
            dialogHolder.dismiss(tag);
        }
    }

    /** Called as a request is sent. */
    public void onRequestStart(String tag) {
    }

    /** Sees every reply first; true means it was handled here and goes no further. */
    public <D extends BaseBean> boolean handleResponseIntercept(String tag, D data) {
        return false;
    }

    /** A reply whose retcode is success. */
    public <D extends BaseBean> void onRequestSuccess(String tag, D data) {
    }

    /**
     * A reply whose retcode is not success, or no reply at all (data null). Shows the server's
     * retinfo, or a network message, then reports the failure under its tag.
     */
    public <D extends BaseBean> boolean onRequestFailed(String tag, D data) {
        showFailure(data);
        return onRequestFailed(tag);
    }

    void showFailure(BaseBean data) {
        if (data == null) {
            ToastUtils.show(this, getString(R.string.net_filed_hint));
        } else if (data.getRetinfo() != null && data.getRetinfo().length() > 0) {
            ToastUtils.show(this, data.getRetinfo());
        }
    }

    /** Every failed request ends here, whatever the cause. */
    public boolean onRequestFailed(String tag) {
        return true;
    }

    // ---- HttpRequester's cache of replies, in the Volley cache ----

    @Override
    public Cache.Entry getCacheEntry(String key, boolean isExpired) {
        Cache.Entry entry = HttpManager.getRequestQueue().getCache().get(key);
        return entry != null && isExpired && entry.isExpired() ? null : entry;
    }

    @Override
    public void setCacheEnabled(String key, boolean isCache) {
        if (isCache) {
            cachedKeys.add(key);
        } else {
            cachedKeys.remove(key);
        }
    }

    @Override
    public <D extends BaseBean> void putCache(String key, D data) {
        if (cachedKeys.contains(key)) {
            storeCache(key, data);
        }
    }

    @Override
    public <D extends BaseBean> boolean storeCache(String key, D data) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = new Gson().toJson(data).getBytes();
        entry.ttl = entry.softTtl = Long.MAX_VALUE;
        HttpManager.getRequestQueue().getCache().put(key, entry);
        return true;
    }

    @Override
    public boolean removeCache(String key) {
        HttpManager.getRequestQueue().getCache().remove(key);
        return true;
    }

    /** Cancels all of this screen's requests and hides their loading dialog. */
    public void cancelRequests() {
        HttpManager.cancelAll(this);
        runningWithLoading = 0;
        loadingShown = false;
        dialogHolder.dismiss(null);
    }

    /** Cancels this screen's requests of that tag and hides the loading dialog once none still needs it. */
    @Override
    public void cancel(final String tag) {
        final int[] cancelledWithLoading = new int[1];
        HttpManager.getRequestQueue().cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
            @Override
            public boolean apply(com.android.volley.Request<?> request) {
                boolean match = request.getTag() == BaseActivity.this
                        && tag.equals(((GsonRequest) request).getRequestTag());
                if (match && !request.isCanceled() && ((GsonRequest) request).isShowLoading()) {
                    cancelledWithLoading[0]++;
                }
                return match;
            }
        });
        for (int i = 0; i < cancelledWithLoading[0]; i++) {
            finishRequest(tag);
        }
    }
}
