/*
 * Holds public static switches and settings that other classes read and assign directly. Fields
 * without an initializer start at false or 0.
 */
package com.dalrolor.iotplus.config;

public class Assembly {

	public static int smsLogin_enable;
	public static int accountAppLogin_enable;
	public static String allowGuest = "1";
	public static boolean appFullScreen;
	public static boolean isFullscreen;
	public static boolean isPortrait;
	public static String transparent = "1";
	public static String orientation = "-1";
	public static String accountAppPackageName = "com.dalrolor.iot";
	public static String accountAppDownloadUrl = "http://www.sdk-vendor.example";
	public static boolean aliFastPay = false;
	public static boolean supportSndaLogin;

	public static boolean supportUnity3D = true;
	/**
	 * GamePlusExceptionHandler reads this flag. Because it starts false, crash reports are sent
	 * only after something sets it to true.
	 */
	public static boolean sendReportWhenCrash;

	public static boolean closeLoadingWindowAfterLogin = true;
	public static boolean forceGAPPDIABLE = true;
	public static boolean guestSubLoginEnable = false;

	public static boolean showDebugLog = true;
	public static int showGAPPEnable;
	public static String agreementVersion = "1.0.1";

	public static boolean adBannerEnable = false;

}
