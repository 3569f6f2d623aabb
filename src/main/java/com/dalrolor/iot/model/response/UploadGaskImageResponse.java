/*
 * Upload reply with a status code, a message and the stored image path inside Data.
 */
package com.dalrolor.iot.model.response;

public class UploadGaskImageResponse
{
    public int Code;
    public ImageUrl Data;
    public String Message;
    
    public static class ImageUrl
    {
        public String imagePath;
    }
}
