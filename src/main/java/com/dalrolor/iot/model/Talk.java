/*
 * One message in a post conversation, with text, pictures, a time string and a left-side flag.
 */
package com.dalrolor.iot.model;

import java.util.List;

public class Talk {
    public String postId;

    public String content;
    public List<Picture> pictures;

    public String time;
    public boolean isLeft;

    public Talk(String postId) {
        this.postId = postId;
    }
}
