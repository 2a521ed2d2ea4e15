/*
 * Process-wide mutable server URLs; both start as null.
 */
package com.dradator.websearch;

public class WebSearchParams {
  public static String WebServerUrl = null;
  public static String DownloadServerUrl = null;
}
