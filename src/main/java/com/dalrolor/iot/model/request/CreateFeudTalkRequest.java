/*
 * Request body for replying in a feud-record post, where convert builds the content list from text
 * and pictures.
 */
package com.dalrolor.iot.model.request;

import android.text.TextUtils;

import com.dalrolor.iot.model.CreateFeudTalk;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>恩仇录回话
 */
public class CreateFeudTalkRequest {
    public String postId;
    public String roleId;
    public List<CreateFeudTalk> content;

    /**
     * Text goes first, then one entry per picture in order; empty text is skipped, so text "" with
     * two pictures gives two entries, and null pictures with empty text give an empty list.
     */
    public static List<CreateFeudTalk> convert(String text, List<String> pictures) {
        // Capacity reserves one slot for the text plus one per picture.
        int createFeudTalkSize = 1;
        if (pictures != null) {
            createFeudTalkSize += pictures.size();
        }
        List<CreateFeudTalk> createFeudTalks = new ArrayList<>(createFeudTalkSize);
        if (!TextUtils.isEmpty(text)) {
            createFeudTalks.add(CreateFeudTalk.fromText(text));
        }
        if (pictures != null && pictures.size() > 0) {
            for (String picture : pictures) {
                createFeudTalks.add(CreateFeudTalk.fromPicture(picture));
            }
        }
        return createFeudTalks;
    }
}
