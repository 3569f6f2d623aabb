/*
 * Reply to creating a post: the new post id plus the experience and coins earned.
 */
package com.dalrolor.iot.model.response;

public class CreatePostResponse
{
    public String postId;
    /** 获得的新闻经验值 */
    public int experience;
    /** 获得的quan币 */
    public int soap;
}
