package com.zd.myd.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A form POST to a server name whose JSON reply Gson reads into the bean class. It carries the
 * common headers, plus any the caller adds.
 */
public class GsonRequest<T> extends Request<T> {
    private static final Gson GSON = new Gson();

    private final Class<T> clazz;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    /** Whether the loading dialog shows while the request runs. */
    private final boolean showLoading;
    /** The name the reply is reported under: the server name, or what the caller chose. */
    private final String requestTag;

    public GsonRequest(String url, String requestTag, Class<T> clazz, Map<String, String> params, Map<String, String> headers,
                       boolean showLoading, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.clazz = clazz;
        this.params = params;
        this.headers = headers;
        this.requestTag = requestTag;
        this.showLoading = showLoading;
        this.listener = listener;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> all = ApiClient.getCommonParams();
        if (headers != null) {
            all.putAll(headers);
        }
        return all;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(GSON.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
