package com.fenrorex.tongsheng;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.fenrorex.tongsheng";
  @Deprecated
  public static final String APPLICATION_ID = "com.fenrorex.tongsheng";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hanvon";
  public static final int VERSION_CODE = 360;
  public static final String VERSION_NAME = "V3.6.0";
}
