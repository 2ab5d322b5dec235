package com.zd.myd.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zd.myd.BuildInfo;

/**
 * The installed app's version code.
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    /** The installed version code; the build's own code when the package cannot be read. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return BuildInfo.VERSION_CODE;
        }
    }
}
