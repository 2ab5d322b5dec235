package com.zd.myd.session;

import android.content.Context;

import java.io.File;

/**
 * App-private directories for local files, under the app's files directory (no storage
 * permission needed). The application calls {@link #init(Context)} once at start.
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
        return appContext.getFilesDir();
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
}
