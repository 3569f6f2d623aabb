/*
 * Plain data holder for one message or device entry, with public fields that are read directly and
 * getter/setter pairs that just copy values. MessageItemViewModel copies these fields in its
 * constructor, so this object is only a source and is not observed afterwards. setFirst_image is
 * the only setter with logic: it also builds first_image_img, and assigning the public first_image
 * field directly skips that step and leaves first_image_img unchanged.
 */
package com.dalrolor.iot.business.devices.Module;

import com.dalrolor.iot.business.devices.Interface.Image;

public class MessageExt {
    private final String TAG = "MessageExt";

    public String gourl;
    public int channel_id;
    public String resource_id;
    /**
     * MessageItemViewModel picks its tag from this value: 5 gives a fixed label, 1 gives
     * channel_name, and any other value gives the circle name passed to that model.
     */
    public int resource_type;
    public String channel_name;
    public int status;
    public String title;
    /**
     * Must be non-null before a MessageItemViewModel is built from this object, since that
     * constructor calls equals on it.
     */
    public String content_summary;
    public String publish_time;
    /**
     * Counts are kept as strings and passed through unparsed.
     */
    public String count_like_see;
    public String count_reply_see;

    public int media_type;
    public int image_count;
    public String first_image;
    public int open_type;

    public int onoroff;
    /**
     * Sent as the mcuid value in the JSON text that MessageItemViewModel.itemOnClick builds.
     */
    public String mcuid;

    public int isonline;
    /**
     * Derived from first_image by setFirst_image, and the view model reads its small field
     * whenever first_image is non-null.
     */
    public Image first_image_img;

    public String getGourl() {
        return gourl;
    }

    public void setGourl(String gourl) {
        this.gourl = gourl;
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public int getResource_type() {
        return resource_type;
    }

    public void setResource_type(int resource_type) {
        this.resource_type = resource_type;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent_summary() {
        return content_summary;
    }

    public void setContent_summary(String content_summary) {
        this.content_summary = content_summary;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getCount_like_see() {
        return count_like_see;
    }

    public void setCount_like_see(String count_like_see) {
        this.count_like_see = count_like_see;
    }

    public String getCount_reply_see() {
        return count_reply_see;
    }

    public void setCount_reply_see(String count_reply_see) {
        this.count_reply_see = count_reply_see;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public int getImage_count() {
        return image_count;
    }

    public void setImage_count(int image_count) {
        this.image_count = image_count;
    }

    public String getFirst_image() {
        return first_image;
    }

    public int getOpen_type() {
        return open_type;
    }

    public void setOpen_type(int open_type) {
        this.open_type = open_type;
    }

    public int getOnoroff() {
        return onoroff;
    }

    public void setOnoroff(int onoroff) {
        this.onoroff = onoroff;
    }

    public String getMcuid() {
        return mcuid;
    }

    public void setMcuid(String mcuid) {
        this.mcuid = mcuid;
    }

    public int getIsonline() {
        return isonline;
    }

    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }

    /**
     * Wraps one URL into an Image whose small, middle, original, large, file_type and src fields
     * all hold that same string, then stores both forms. A null argument yields an Image with all
     * six fields null, and first_image becomes null.
     */
    public void setFirst_image(String first_image) {
        Image image = new Image();
        image.small = first_image;
        image.middle = first_image;
        image.original = first_image;
        image.large = first_image;
        image.file_type = first_image;
        image.src = first_image;
        this.first_image_img  = image;
        this.first_image = first_image;
    }
}
