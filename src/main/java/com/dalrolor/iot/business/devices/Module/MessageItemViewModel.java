/*
 * Turns one MessageExt into display values for a list row: HTML summary text, a tag label, a small
 * image URL and device fields, all copied once in the constructor. Setters only assign and never
 * call notifyPropertyChanged, so changes made after binding reach the view only when it rebinds.
 * itemOnClick uses the copied goUrl, title, mcuId and status to ask the IPage to open a device
 * setting page.
 */
package com.dalrolor.iot.business.devices.Module;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;

import androidx.databinding.BaseObservable;

import com.dalrolor.iot.business.devices.Interface.IPage;

public class MessageItemViewModel extends BaseObservable {

    private final String TAG = "MessageItemViewModel";

    /**
     * Fallback tag label for resource types other than 1 and 5.
     */
    private String circleName;

	public String resourceId;

	public String channelName;

	public String title;

	public String countReplySee;

	public String countLikeSee;

	private String tagName;

	private String smallImage;

	public int imageCount;

	private int onoroff;

	private boolean isContentBlank;

	private String mcuId;

	private int isOnline;

	/**
	 * Styled text parsed from the HTML summary; it stays null if the source summary is null.
	 */
	public SpannableString contentSummary;

	private int status;

	public int mediaType;

	public int resourceType;

	/**
	 * May be null, in which case itemOnClick does nothing.
	 */
	private IPage page;
	public static final String OTHERDETAIL = "otherdetail";
	public static final String ASKDETAIL = "askdetail";
	public static final String TOPICCONTENT = "topiccontent";

    public MessageItemViewModel(MessageExt circle, IPage page, String circleName){
        this.circleName = circleName;
        this.page = page;
        this.init(circle, circleName);
    }
    /**
     * Order matters here: channelName and resourceType are set before the tag branch, which reads
     * both.
     */
    private void init(MessageExt circleExt, String circleName) {
        this.setResourceId(circleExt.resource_id);
        this.setChannelName(circleExt.channel_name);
        this.resourceType = circleExt.resource_type;
        this.title = circleExt.title;
        // Only an exactly empty string counts as blank, so content_summary must be non-null here,
        // and text such as a single space or "<p></p>" counts as non-blank.
        if(circleExt.content_summary.equals("")){
            this.setContentBlank(true);
        }
        else {
            this.setContentBlank(false);
        }
        this.setContentSummary(circleExt.content_summary);
        this.countReplySee = circleExt.count_reply_see;
        this.imageCount = circleExt.image_count;
        this.mediaType = circleExt.media_type;
        // Example: resourceType 5 gives the fixed literal label, 1 gives the channel name copied
        // just above, and 3 gives the circleName passed to the constructor.
        if (this.resourceType == 5) {
            this.setTagName("话题");
        } else if (this.resourceType == 1) {
            this.setTagName(this.getChannelName());
        } else {
            this.setTagName(circleName);
        }
        // smallImage stays null when there is no first image, and it becomes an empty string only
        // when the Image has no small URL.
        if(circleExt.first_image != null) {
            if (circleExt.first_image_img.small != null) {
                this.setSmallImage(circleExt.first_image_img.small);
            } else {
                this.setSmallImage("");
            }
        }
        this.setGoUrl(circleExt.gourl);
        this.setStatus(circleExt.getStatus());
        this.setOnoroff(circleExt.onoroff);
        this.setMcuId(circleExt.mcuid);
        this.setIsOnline(circleExt.isonline);
    }

    public boolean isContentBlank() {
        return isContentBlank;
    }

    public void setContentBlank(boolean contentBlank) {
        isContentBlank = contentBlank;
    }

    public String getCountReplySee() {
        return countReplySee;
    }

    public void setCountReplySee(String countReplySee) {
        this.countReplySee = countReplySee;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getCountLikeSee() {
        return countLikeSee;
    }

    public void setCountLikeSee(String countLikeSee) {
        this.countLikeSee = countLikeSee;
    }

    /**
     * Set from MessageExt.gourl during init and read by itemOnClick.
     */
    private String goUrl;

    public String getGoUrl() {
        return goUrl;
    }

    public void setGoUrl(String goUrl) {
        this.goUrl = goUrl;
    }

    public SpannableString getContentSummary() {
        return contentSummary;
    }

    /**
     * Html.fromHtml converts the tags into spans, and the result is wrapped in a SpannableString;
     * a null argument keeps the previous value.
     */
    public void setContentSummary(String contentSummary) {
        if(contentSummary != null) {
            this.contentSummary = new SpannableString(Html.fromHtml(contentSummary));
        }
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Requires a non-null page and a non-empty goUrl, otherwise nothing happens; goUrl goes into
     * the bundle under OPEN_URL.
     */
    public void itemOnClick(){
        if(page == null) {
            return;
        }

        if(this.goUrl != null && this.goUrl.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("OPEN_URL", this.goUrl);
            // Values are appended as they are, inside quotes. For example, title "Lamp", mcuId
            // "A1" and status 1 give {"title":"Lamp","mcuid":"A1","status":"1"}, and a null title
            // becomes the text null.
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("\"title\":\"").append(this.title).append("\"");
            sb.append(",\"mcuid\":\"").append(this.mcuId).append("\"");
            sb.append(",\"status\":\"").append(this.status).append("\"");
            sb.append("}");
            bundle.putString("extra_info", sb.toString());
            page.go("OPEN_DEVICE_SETTING", bundle, null);
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOnoroff() {
        return onoroff;
    }

    public void setOnoroff(int onoroff) {
        this.onoroff = onoroff;
    }

    public String getMcuId() {
        return mcuId;
    }

    public void setMcuId(String mcuId) {
        this.mcuId = mcuId;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }
}
