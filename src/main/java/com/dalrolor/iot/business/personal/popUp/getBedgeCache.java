/*
 * Downloads a badge image off the main thread and reports completion to a HomeActivity handler.
 * getPicture starts a DownloadImageTask with the URL from the badge info. Its background step
 * calls loadImageFromNetwork, and onPostExecute stores the result in the drawable field and posts
 * a GET_BEDGE_END message to from.myHandler. getDrawable returns null until that message has been
 * sent, and it stays null if loading failed, so callers should read it only after handling the
 * message.
 */
package com.dalrolor.iot.business.personal.popUp;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.model.ChatMessageSys;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 获取徽章异步下载
 */

public class getBedgeCache {
    /**
     * Written only in onPostExecute; it is null before the task finishes or when loading fails.
     */
    private Drawable drawable;
    private ChatMessageSys.ExtraInfoGetBedge extraInfoGetBedge;
    private HomeActivity from;
    public getBedgeCache(HomeActivity from,ChatMessageSys.ExtraInfoGetBedge extraInfoGetBedge) {
        this.extraInfoGetBedge = extraInfoGetBedge;
        this.from = from;
    }

    /**
     * 获取图片信息
     */
    public void getPicture(){
        String url = extraInfoGetBedge.data.bedgeUrl;
        new DownloadImageTask()
                .execute(url);
    }

    public Drawable getDrawable(){
        return drawable;
    }

    /**
     * 下载图片
     */
    private Drawable loadImageFromNetwork(String url)
    {
        Drawable drawable = null;
        // An IOException from opening or reading the stream is logged and leaves drawable null;
        // try-with-resources closes the stream in both cases.
        try (InputStream in = new URL(url).openStream()) {
            drawable = Drawable.createFromStream(
                    in, "image.jpg");
        } catch (IOException e) {
            Log.d("test", e.getMessage());
        }
        if (drawable == null) {
            Log.d("test", "null drawable");
        } else {
            Log.d("test", "not null drawable");
        }
        return drawable;
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
        @Override
        protected Drawable doInBackground(String... params) {
            return loadImageFromNetwork(params[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // The field is set before the message is sent, so the handler can read the loaded
            // image through getDrawable.
            drawable = result;
            Message msg = new Message();
            msg.what = HomeActivity.GET_BEDGE_END;
            from.myHandler.sendMessage(msg);
        }
    }
}
