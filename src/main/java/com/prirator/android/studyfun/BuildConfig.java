package com.prirator.android.studyfun;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prirator.android.studyfun";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 20191202;
  public static final String VERSION_NAME = "1.3.1.0";
  // Fields from build type: release
  public static final String CONFIG_FILE = "app-publish.conf";
  public static final String APP_WORK_DIR = "studyfun";
  public static final String LOCALE = "zh_cn";
  public static final String SDK_FILE = "mt-sdk-publish.conf";
}
