package com.cynonia.mobileapp;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
