package com.calravo.diaosi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
