package com.weltario.draftwars;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.weltario.draftwars";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 230;
  public static final String VERSION_NAME = "1.14.0";
}
