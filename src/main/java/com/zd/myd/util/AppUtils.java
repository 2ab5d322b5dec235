package com.zd.myd.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.zd.myd.BuildInfo;
import com.zd.myd.model.PhoneInfo;

import java.util.List;

/**
 * Facts about the installed app, and reading a contact picked in the system contact picker.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** The installed version name, e.g. "2.2.0"; the build's own name when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : BuildInfo.VERSION_NAME;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return BuildInfo.VERSION_NAME;
        }
    }

    /**
     * True when this app's process is in the foreground.
     *
     * @throws NetworkException when the running processes cannot be read
     */
    public static boolean isAppInForeground(Context context) throws NetworkException {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            throw new NetworkException("ActivityManager not available", null);
        }
        List<ActivityManager.RunningAppProcessInfo> processes;
        try {
            processes = am.getRunningAppProcesses();
        } catch (RuntimeException e) {
            throw new NetworkException("cannot read running processes", e);
        }
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Name and first phone number of the contact returned by the contact picker
     * (ACTION_PICK on Contacts.CONTENT_URI). Returns null when the result holds no contact; the
     * number is "" when the contact has none or it cannot be read. The number keeps digits only,
     * without a leading "86" country code.
     */
    public static PhoneInfo getPhoneInfo(Intent data, Context context) {
        Uri contactUri = data == null ? null : data.getData();
        if (contactUri == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String id;
        String name;
        boolean hasNumber;
        Cursor cursor = resolver.query(contactUri, new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            id = cursor.getString(0);
            name = cursor.getString(1);
            hasNumber = cursor.getInt(2) > 0;
        } finally {
            cursor.close();
        }

        String number = "";
        if (hasNumber) {
            Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{id}, null);
            if (phones != null) {
                try {
                    if (phones.moveToFirst()) {
                        number = StringUtils.cleanPhone(phones.getString(0));
                    }
                } finally {
                    phones.close();
                }
            }
            if (number.length() == 13 && number.startsWith("86")) {
                number = number.substring(2);
            }
        }

        PhoneInfo info = new PhoneInfo();
        info.setContactName(name == null ? "" : name);
        info.setContactNumber(number);
        return info;
    }
}
