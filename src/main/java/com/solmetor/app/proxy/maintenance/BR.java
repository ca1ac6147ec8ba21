/*
 * Integer ids for data-binding variables; the mapper maps each back to its name.
 */
package com.solmetor.app.proxy.maintenance;

public class BR {
  public static final int _all = 0;

  public static final int customViewModel = 1;

  public static final int listItem = 2;

  public static final int viewModel = 3;
}
