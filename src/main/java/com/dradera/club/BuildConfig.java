package com.dradera.club;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dradera.club";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "xmc_huawei";
    public static final int VERSION_CODE = 206;
    public static final String VERSION_NAME = "2.0.6";
}
