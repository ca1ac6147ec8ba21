package com.solmetor.lib.proxy.common;

/**
 * Binding variable ids of the library; the same numbers as the app's BR.
 */
public class BR {
  public static final int _all = 0;

  public static final int listItem = 2;
}
