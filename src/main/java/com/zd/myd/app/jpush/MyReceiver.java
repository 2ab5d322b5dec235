/*
 * Handles broadcasts from the JPush SDK, logging every delivery and routing push messages to
 * screens. onReceive logs all extras via buildExtrasLog, then branches on the intent action.
 * Custom messages and opened notifications go to launchMessageActivity, and a received
 * notification is dismissed and opened only while the app is in the foreground. Registration,
 * rich-push and connection changes are only logged. launchMessageActivity first starts
 * Home_Activity if it is not flagged as foreground. It then either opens a web page when the
 * extras JSON carries a url, or schedules TestActivity 500 ms later with the original extras.
 */
package com.zd.myd.app.jpush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zd.myd.ui.home.activity.Home_Activity;
import com.zd.myd.ui.webview.WebFractoryActivity_;
import com.zd.myd.util.AppUtils;
import com.zd.myd.util.NetworkException;
import com.zd.myd.util.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // buildExtrasLog runs before the action is checked, so the extras of every broadcast are
        // walked, handled or not.
        Log.d(LOG_TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + buildExtrasLog(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(LOG_TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            launchMessageActivity(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的通知");
            // The notification id is read as an int, and the same id is used below to cancel the
            // shown notification.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            try {
                // Only in the foreground is the system notification cancelled and the screen
                // opened at once; in the background the notification stays in the tray and reaches
                // launchMessageActivity only through the ACTION_NOTIFICATION_OPENED branch when
                // tapped.
                if (AppUtils.isAppInForeground(context)) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(notifactionId);
                    launchMessageActivity(context, bundle);
                }
            } catch (NetworkException e) {
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(LOG_TAG, "[MyReceiver] 用户点击打开了通知");
            launchMessageActivity(context, bundle);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(LOG_TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(LOG_TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(LOG_TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String buildExtrasLog(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // Each key is read with the getter that matches its type: the notification id as an
            // int, the connection flag as a boolean, and everything else as a string.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extras string adds nothing to the log, only an info line.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(LOG_TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON field is appended under the EXTRA_EXTRA key as name -
                    // value; for example, extras {"url":"a"} adds one line ending in value: [url -
                    // a].
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed extras string is reported, and the loop goes on with the
                    // remaining keys.
                    Log.e(LOG_TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 根据推送内容打开对应页面
    private void launchMessageActivity(final Context context, final Bundle bundle) {
        // When Home_Activity is not flagged as foreground it is started first, carrying the same
        // extras; FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
        // Activity.
        if (!Home_Activity.isForeground) {
            Intent i = new Intent(context, Home_Activity.class);
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

        String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

        Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        msgIntent.putExtra("message", msg);

        // Extras are inspected only when non-empty. A parse failure is swallowed and falls through
        // to the delayed launch.
        if (!StringUtils.isEmpty(extras)) {
            try {
                JSONObject extraJson = new JSONObject(extras);
                if (extraJson != null && extraJson.length() > 0) {
                    // A url field takes priority: the web screen opens with that url and the
                    // method returns, so TestActivity is never scheduled for this push.
                    if (extraJson.has("url")) {
                        Intent i = new Intent(context, WebFractoryActivity_.class);
                        i.putExtra("url", extraJson.optString("url"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                        return;
                    } else {
                        msgIntent.putExtra("extras", extras);
                    }
                }
            } catch (JSONException e) {

            }
        }

        // new Handler() binds to the looper of the calling thread, which for onReceive is the main
        // thread; the launch runs 500 ms after onReceive returns, after any Home_Activity start
        // requested above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent targetIntent = new Intent(context, TestActivity.class);
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                targetIntent.putExtras(bundle);
                // This setFlags replaces the flags set two lines earlier, so the intent ends up
                // with CLEAR_TOP plus NEW_TASK: an existing TestActivity is brought forward, and
                // activities above it in its task are finished.
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(targetIntent);
            }
        }, 500);
    }
}
