package com.nordalix.stationfinder;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nordalix.avanti.stationfinder";
  public static final String BUILD_TYPE = "publicRelease";
  public static final String FLAVOR = "avanti";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "2.2";
}
