/*
 * Integer result codes for config lookups; constants only, never instantiated.
 */
package com.torlerel.android.comp.config;

/**
 * Result codes of IConfig.ConfigResult.mResultCode.
 */
public final class ConfigErrorCodes
{
    public static final int OK = 0;
    public static final int ITEM_NOT_FOUND = 1;

    private ConfigErrorCodes() {}
}
