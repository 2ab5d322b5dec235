/*
 * Push permission and custom action strings, built by appending fixed suffixes to the application
 * id.
 */
package com.zd.myd;

public final class PushConfig {

    public static final class PushIntents {
        public static final String JPUSH_PERMISSION = BuildInfo.APPLICATION_ID + ".permission.JPUSH_MESSAGE";
        public static final String CUSTOM_ACTION = BuildInfo.APPLICATION_ID + ".custome";
    }
}
