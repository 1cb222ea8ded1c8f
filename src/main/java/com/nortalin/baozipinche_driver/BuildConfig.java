package com.nortalin.baozipinche_driver;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
