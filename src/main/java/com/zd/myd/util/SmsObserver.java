package com.zd.myd.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS provider and, when a message arrives, puts the 6-digit code of the newest
 * inbox message into the code field set with {@link #setCodeView}. Register it on
 * "content://sms/" (with descendants) and unregister it when the screen goes away.
 * Needs the READ_SMS permission; without it nothing is filled in.
 */
public class SmsObserver extends ContentObserver {

    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    private static final Pattern CODE = Pattern.compile("(?<![0-9])[0-9]{6}(?![0-9])");

    private final Context context;
    private final Handler handler;
    private TextView codeView;

    public SmsObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    /** The field that receives the code; null stops filling. */
    public void setCodeView(TextView codeView) {
        this.codeView = codeView;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (codeView == null) {
            return;
        }
        final String code = readNewestCode();
        if (code == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                TextView view = codeView;
                if (view != null && !code.contentEquals(view.getText())) {
                    view.setText(code);
                    if (view instanceof EditText) {
                        ((EditText) view).setSelection(code.length());
                    }
                }
            }
        });
    }

    /** The first 6-digit number in the newest inbox message, or null. */
    private String readNewestCode() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(INBOX, new String[]{"body"}, null, null, "date desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String body = cursor.getString(0);
            if (body == null) {
                return null;
            }
            Matcher matcher = CODE.matcher(body);
            return matcher.find() ? matcher.group() : null;
        } catch (RuntimeException e) {
            // e.g. SecurityException without READ_SMS
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
