/*
 * Reply to an image upload: the picture record and its picture id.
 */
package com.dalrolor.iot.model.response;

import com.dalrolor.iot.model.Picture;

/**
 * 上传图片的返回信息
 */
public class UploadImageResponse
{
    public Picture file;
    public String picId;
}
