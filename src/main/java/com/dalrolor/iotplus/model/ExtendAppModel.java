package com.dalrolor.iotplus.model;

/**
 * The extended app list, bound from the server's reply and handed to the caller as it is.
 */
public class ExtendAppModel {
}
