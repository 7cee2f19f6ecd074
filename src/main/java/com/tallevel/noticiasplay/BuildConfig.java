package com.tallevel.noticiasplay;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.tallevel.noticiasplay";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0.0";

  public static final String BUILD_TIME = "2026-12-17";

  public static final boolean ENABLE_LOGS_FILE = false;
}
