package com.garnetix.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garnetix.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 360;
  public static final String VERSION_NAME = "3.6.0";
  public static final String OAK = "YOUR_OAK";
}
