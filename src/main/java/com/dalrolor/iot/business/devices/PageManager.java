/*
 * Declares PageManager, a public class with no fields or methods.
 */
package com.dalrolor.iot.business.devices;

public class PageManager {
}
