package net.telnorel.app;

public final class BuildConfig {
  public static final String FLAVOR = "production";
  public static final boolean IS_LOG_ENABLE = false;
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
}
