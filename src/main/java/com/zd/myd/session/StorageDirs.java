package com.zd.myd.session;

import android.content.Context;

import java.io.File;

/**
 * App-private directories for local files, under the app's files directory (no storage
 * permission needed). The application should call {@link #init(Context)} once at start; until
 * then the running Application is looked up.
 */
public final class StorageDirs {

    private static Context appContext;

    private StorageDirs() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The root for the app's own files, e.g. the user's avatar. */
    public static File getRootDir() {
        return context().getFilesDir();
    }

    /** Photos taken or picked for upload (ID card, certificates). */
    public static File getImageDir() {
        return subDir("images");
    }

    /** Camera photos taken with a fixed file name. */
    public static File getPhotoDir() {
        return subDir("photos");
    }

    /** Pictures such as the education certificate. */
    public static File getPictureDir() {
        return subDir("pictures");
    }

    private static File subDir(String name) {
        File dir = new File(getRootDir(), name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static Context context() {
        if (appContext == null) {
            try {
                // The running Application, for callers that come before init.
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    appContext = (Context) app;
                }
            } catch (Exception e) {
                // fall through to the error below
            }
            if (appContext == null) {
                throw new IllegalStateException("StorageDirs.init(Context) has not been called");
            }
        }
        return appContext;
    }
}
