package com.pelrilia.zmxy.mobile.android.container.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Queues tasks on the main thread, where the web view and toasts live; they run in order.
 */
public class TaskExecutor {

    public static void execute(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
