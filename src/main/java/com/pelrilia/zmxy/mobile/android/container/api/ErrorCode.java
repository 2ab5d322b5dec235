package com.pelrilia.zmxy.mobile.android.container.api;

/**
 * Result of a dispatch. Pages receive the ordinal, so the order is fixed.
 */
public enum ErrorCode {
    NONE,
    NOT_FOUND,
    INVALID_PARAM,
    UNKNOWN_ERROR,
    FORBIDDEN
}
