package cn.zaldavia.tfboys;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.zaldavia.tfboys";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production_re";
  public static final int VERSION_CODE = 94;
  public static final String VERSION_NAME = "1.0.20170303";
  public static final String API_URL = "http://www.app.example/";
  public static final String APPCODE = "xxxxxx";
  public static final String APPID = "1";
  public static final String MOBILE_URL = "http://www.app.example/m/";
  public static final String SHOPAPI_URL = "http://www.app.example/";
  public static final String SITE_URL = "http://www.app.example/";
  public static final boolean ShowShop = false;
}
