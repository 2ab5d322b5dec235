/*
 * Compile-time constants for a release build: the application id, build type, flavor, version code
 * 19 and name "2.2.0", with debug and logging both off.
 */
package com.zd.myd;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zd.myd";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "package_wandoujia";
    public static final int VERSION_CODE = 19;
    public static final String VERSION_NAME = "2.2.0";
    public static final boolean LOGGING_ENABLED = false;
}
