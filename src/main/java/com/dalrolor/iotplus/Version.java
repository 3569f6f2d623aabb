/*
 * Holds the SDK version string as a single public constant.
 */
package com.dalrolor.iotplus;

public class Version {
	public static final String VERSION="3.0.3.8";
	}
