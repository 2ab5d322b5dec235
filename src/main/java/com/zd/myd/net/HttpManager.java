/*
 * Keeps one shared Volley request queue and an image loader whose decoded bitmaps sit in a memory
 * cache bounded by bytes. init must run before add, cancelAll, getRequestQueue, getImageLoader or
 * clearCache, which all read the static fields it sets. Calling it again retires the old queue and
 * builds fresh ones. The loader makes its own image requests so each one sends ApiClient's common
 * headers.
 */
package com.zd.myd.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * The app's one Volley queue and image loader. Image requests carry the common headers, as the
 * private images and the captcha need them.
 */
public class HttpManager {
    private static RequestQueue queue;
    private static ImageLoader imageLoader;
    private static LruCache<String, Bitmap> bitmaps;

    /** Sets up the queue and the image loader of the application being created. */
    public static void init(Context context) {
        // Accepting every request cancels all pending ones before the old queue stops.
        if (queue != null) {
            // The previous application's replies are not delivered any more.
            queue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            queue.stop();
        }
        queue = Volley.newRequestQueue(context.getApplicationContext());
        // The 4 MiB limit counts bytes, since sizeOf returns each bitmap's byte count: a 1000x1000
        // RGB_565 image costs 2,000,000 bytes, so two fit and a third evicts the least recently
        // used.
        bitmaps = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return bitmaps.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                bitmaps.put(url, bitmap);
            }
        }) {
            // Image loads go through an ImageRequest that decodes to RGB_565 (2 bytes a pixel) and
            // reports back to the loader under cacheKey.
            @Override
            protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                                                       ImageView.ScaleType scaleType, final String cacheKey) {
                return new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        onGetImageSuccess(cacheKey, response);
                    }
                }, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onGetImageError(cacheKey, error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return ApiClient.getCommonParams();
                    }
                };
            }
        };
    }

    public static <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }

    public static void cancelAll(Object tag) {
        queue.cancelAll(tag);
    }

    public static RequestQueue getRequestQueue() {
        return queue;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** Forgets the image of url loaded at that size, so the next load fetches it anew. */
    public static void clearCache(String url, int maxWidth, int maxHeight) {
        // The key must match the one ImageLoader builds for a CENTER_INSIDE load of that size, so
        // images loaded with another scale type or size stay cached.
        bitmaps.remove("#W" + maxWidth + "#H" + maxHeight + "#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url);
        // Volley's response cache is cleared too; otherwise the next load would decode the stored
        // bytes instead of fetching.
        queue.getCache().remove(url);
    }
}
