package com.calratro.iot.maintenance;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.calratro.iot.maintenance";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "guanwang";
    public static final int VERSION_CODE = 15;
    public static final String VERSION_NAME = "1.7.7";
    public static final String BASE_URL = "https://maintenance.example/app/";
}
