package com.solmetor.app.proxy.maintenance;

/**
 * Build facts, as the Android Gradle plugin would generate them; the values follow
 * AndroidManifest.xml.
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.solmetor.app.proxy.maintenance";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
