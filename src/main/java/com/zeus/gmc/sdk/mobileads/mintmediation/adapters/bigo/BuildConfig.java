package com.zeus.gmc.sdk.mobileads.mintmediation.adapters.bigo;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.zeus.gmc.sdk.mobileads.mintmediation.adapters.bigo";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 109021;
  public static final String VERSION_NAME = "2.6.2.1.9.2.1";
}
