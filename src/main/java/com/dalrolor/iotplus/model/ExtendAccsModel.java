package com.dalrolor.iotplus.model;

/**
 * The extended accounts of a user, bound from the server's reply and handed to the caller as it
 * is.
 */
public class ExtendAccsModel {
}
