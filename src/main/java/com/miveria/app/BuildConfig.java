package com.miveria.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.miveria.app";
  public static final String BUILD_TYPE = "release";
  public static final String OAK = "YOUR_OAK";
  public static final String UTSVersion = "44363730433930";
  public static final int VERSION_CODE = 1003;
  public static final String VERSION_NAME = "1.0.3";
}
