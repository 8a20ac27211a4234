package com.ixnofen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixnofen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 246;
  public static final String VERSION_NAME = "2.2.1";

  public static final String GRADLE_PLUGIN_VERSION = "7.1.1";
  public static final String ROCOO_VERSION = "1.3.79";
  public static final String KOTLIN_VERSION = "1.10.0";
  public static final String BRIDGE_VERSION = "213.0.104";
  public static final String PROTO_VERSION = "2.0.35";
  public static final String SESSION_VERSION = "2.0.4";
  public static final String ANALYTICS_VERSION = "2.6.8";
  public static final String TOOLS_SNAPSHOT_VERSION = "7.1.2-snapshot.1";
  public static final String PLUGIN_SDK_SNAPSHOT_VERSION = "1.0.66-snapshot.5";

  public static final String CORE_SDK_VERSION = "2.7.815";
  public static final String NETWORK_VERSION = "1.46";
  public static final String LIVE_VERSION = "332.300.005";
  public static final String PLUGIN_VERSION = "1.6";
  public static final String IMAGE_VERSION = "3.4.31";
}
