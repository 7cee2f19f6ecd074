package com.tallevel.noticiasplay.sharedauto;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APP_ID = "com.tallevel.elnorte";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "elnorte";

  public static final String LIBRARY_PACKAGE_NAME = "com.tallevel.noticiasplay.sharedauto";
}
