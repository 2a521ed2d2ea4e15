/*
 * Holds process-wide mutable static settings with their starting values: five boolean flags, three
 * ints of 500, 600 and 1000, a version code of 1, two empty description strings, and three URL
 * strings that stay null until assigned.
 */
package com.dradator.configure.json;

public class JConfigureJson {
	public static boolean signaturesSelf = true;
    public static boolean isValidSignatures = false;
    public static boolean isInitialJson = false;
    public static boolean isOpenAutherApps = false;
    public static boolean isOpenClearAd = false;
    public static int nClearSearch = 500;
    public static int nClearExplain = 600;
    public static int nClearAll = 1000;

    public static int nVersionCode = 1;
    public static String szDescTitle = "";
    public static String szDescContent = "";
    
    public static String server_url;
    public static String app_list_url;
    public static String app_more_list_url;
}
