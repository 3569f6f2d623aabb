/*
 * Response carrying the URL of the user's QR code picture.
 */
package com.dalrolor.iot.model.request;

import java.io.Serializable;

public class GetUserQrcodeResponse implements Serializable {
    public String pictureurl;
}
