package com.pelveno.musikerhelfer;

/**
 * A utility class to support Data Binding.<br>
 * This class provides constants for use with many of the data binding magic methods.
 */
public class BR {
  /**
   * The unique ID for all layouts that are bound without a name
   */
  public static final int _all = 0;
}
