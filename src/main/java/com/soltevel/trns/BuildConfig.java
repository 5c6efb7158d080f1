package com.soltevel.trns;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.soltevel.trns.enja";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "enja";
  public static final int VERSION_CODE = 56;
  public static final String VERSION_NAME = "4.1";
  public static final String abanner = "YOUR_BANNER_AD_UNIT_ID";
  public static final String ainter = "YOUR_INTERSTITIAL_AD_UNIT_ID";
  public static final String key = "YOUR_KEY";
  public static final String lang1 = "en-EN";
  public static final String lang2 = "ja-JA";
  public static final String ocrkey = "YOUR_OCR_API_KEY";
}
