package com.sysafen.driver;

public final class BuildConfig {
  public static final boolean BUILD_SELF_UPDATE = true;

  public static final String APPLICATION_ID = "com.sysafen.driver";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "driverSelfhost";

  public static final int VERSION_CODE = 40;

  public static final String VERSION_NAME = "2.1.4";

  public static final String API_BASE_URL = "https://api.driver-fleet.example/";

  public static final String APP_FLAVOR = "driver";

  public static final String DISTRIBUTION = "selfhost";

  public static final String EXPECTED_SIGNING_CERT_SHA256 = "8abd26fb6f1d137af35c4b1742c16456ee81b58b36cbb84b518e83c70476da32";

  public static final boolean DEBUG = false;

  public static final String FLAVOR_app = "driver";

  public static final String FLAVOR_distribution = "selfhost";
}
