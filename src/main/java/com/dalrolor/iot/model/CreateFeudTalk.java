/*
 * One piece of a reply post, either text or a base64 image, built through two factory methods that
 * set the matching type code.
 */
package com.dalrolor.iot.model;

/**
 * 发表问贴的回帖子（顺序对话信息，只有回帖是有效的）
 */
public class CreateFeudTalk {
    public int type;//	类型： 0为文本，1为图片
    public String text;//	文字或图片base64编码

    public CreateFeudTalk(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public static CreateFeudTalk fromText(String text) {
        return new CreateFeudTalk(TalkType.TEXT, text);
    }

    /**
     * Expects image data that is already base64 encoded; no encoding is done here.
     */
    public static CreateFeudTalk fromPicture(String base64) {
        return new CreateFeudTalk(TalkType.PICTURE, base64);
    }

    public static class TalkType {
        public static int TEXT = 0;
        public static int PICTURE = 1;
    }
}
