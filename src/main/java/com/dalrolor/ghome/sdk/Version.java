/*
 * Holds the SDK version string that initialization passes to GamePlus.setSdkVersion.
 */
package com.dalrolor.ghome.sdk;

public class Version {
    /** 版本号{3.3.2.8} */
    public static final String VERSION = "3.3.2.8";
}
