package com.jalberix.wialon;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.fleettrack";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wialon_wialonHosting_whiteLabel_comExampleFleetTrack";
  public static final int VERSION_CODE = 3031;
  public static final String VERSION_NAME = "2.12.5.3031";
  public static final String MAPS_NAME = "WebGIS";
  public static final String MAPS_API = "GoogleMaps";
  public static final String CUSTOM_MENU_ITEM = null;
  public static final boolean IS_INTERNAL_GIS = false;
  public static final String NAVIGATION_MENU_SETTINGS = null;
  public static final String FEEDBACK_EMAIL = "info@fleettrack.example";
  public static final String SDK_URL = "https://hst-api.wialon.com/";
  public static final boolean HAS_OUR_GOOGLE_KEY = false;
  public static final String YANDEX_MAPKIT_API_KEY = "YOUR_YANDEX_MAPKIT_API_KEY";
}
