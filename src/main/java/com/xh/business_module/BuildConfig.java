package com.xh.business_module;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  @Deprecated
  public static final String APPLICATION_ID = "com.xh.business_module";
  public static final String LIBRARY_PACKAGE_NAME = "com.xh.business_module";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "v1.0";
  public static final boolean TINKER_ENABLE = true;
  public static final String app_stu_version_name = "v5.4.2.20210707";
  public static final String app_tea_version_name = "v5.4.2.20210707";
  public static final String app_stu_package_names = "com.xh.ascstu";
  public static final String app_tea_package_names = "com.xh.smartclassstu";
  public static final Integer app_stu_code = Integer.valueOf(682);
  public static final Integer app_tea_code = app_stu_code;
}
