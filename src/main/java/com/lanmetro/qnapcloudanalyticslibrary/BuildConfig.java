package com.lanmetro.qnapcloudanalyticslibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    @Deprecated
    public static final String APPLICATION_ID = "com.lanmetro.qnapcloudanalyticslibrary";
    public static final String LIBRARY_PACKAGE_NAME = "com.lanmetro.qnapcloudanalyticslibrary";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final int CLOUD_SERVER_SITE = 3;
}
