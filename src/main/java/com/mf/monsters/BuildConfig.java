package com.mf.monsters;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.mf.monsterblast.egame";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "aiyouxi";
    public static final int VERSION_CODE = 20;
    public static final String VERSION_NAME = "1.2.0";
}
