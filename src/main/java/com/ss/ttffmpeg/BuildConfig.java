package com.ss.ttffmpeg;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.ss.ttffmpeg";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = true;
    public static final boolean ENABLE_LOG = false;
    public static final String FLAVOR = "";
    @Deprecated
    public static final String LEGACY_APPLICATION_ID = "com.ss.ttffmpeg";
    public static final String LIBRARY_NAME = "ttffmpeg";
    public static final boolean TEST_MODE = false;
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.1.172.102-tob";
}
