package com.zd.myd.util;

import android.content.Context;

import com.zd.myd.session.SessionManager;
import com.zd.myd.session.StorageDirs;

import java.io.File;

/**
 * The work done once when the app starts after being updated to a new version
 * (AppProfile.onUpgrade runs the steps in order).
 */
public final class UpgradeSteps {

    private UpgradeSteps() {
    }

    /** Drops the HTTP cache, which holds responses fetched by the old version. */
    public static void clearHttpCache(Context context) {
        deleteContents(new File(context.getCacheDir(), "volley"));
    }

    /** Deletes photos left from earlier uploads; the avatar is kept. */
    public static void deleteOldPhotos(Context context) {
        deleteContents(StorageDirs.getImageDir());
        deleteContents(StorageDirs.getPhotoDir());
        deleteContents(StorageDirs.getPictureDir());
        deleteContents(new File(context.getFilesDir(), "picked"));
    }

    /** Shows the first-run guide again, to present the new version. */
    public static void showGuideAgain(Context context) {
        SessionManager.getInstance(context).setFirstGuide(true);
    }

    /** Records that this version was reached by an update, and which version it is. */
    public static void recordUpdate(Context context) {
        SessionManager session = SessionManager.getInstance(context);
        session.setFirstUpdate(true);
        session.setLastVersion(VersionUtils.getVersionCode(context));
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
