package com.symetec.openminilaunch;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.symetec.openminilaunch";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.5.3";
  public static final int VERSION_CODE = 26;
}
