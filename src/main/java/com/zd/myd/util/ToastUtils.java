package com.zd.myd.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new message replaces the one still on screen.
 */
public final class ToastUtils {

    /** How long Android shows a LENGTH_SHORT and a LENGTH_LONG toast. */
    private static final long SHORT_MS = 2000;
    private static final long LONG_MS = 3500;

    private static Toast toast;

    private ToastUtils() {
    }

    /** Shows a short toast; empty text shows nothing. */
    public static void show(Context context, CharSequence text) {
        makeAndShow(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Shows the text for about {@code durationMs} milliseconds: longer than a short toast uses a
     * long one, cancelled early when the time is up.
     */
    public static void show(Context context, CharSequence text, long durationMs) {
        if (durationMs <= SHORT_MS) {
            makeAndShow(context, text, Toast.LENGTH_SHORT);
            return;
        }
        final Toast current = makeAndShow(context, text, Toast.LENGTH_LONG);
        if (current != null && durationMs < LONG_MS) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    current.cancel();
                }
            }, durationMs);
        }
    }

    private static Toast makeAndShow(Context context, CharSequence text, int length) {
        if (context == null || StringUtils.isEmpty(text)) {
            return null;
        }
        if (toast != null) {
            toast.cancel();
        }
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        toast = Toast.makeText(appContext, text, length);
        toast.show();
        return toast;
    }
}
