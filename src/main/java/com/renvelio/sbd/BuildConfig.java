package com.renvelio.sbd;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
