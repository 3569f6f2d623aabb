/*
 * Passes an image path through a background step that waits 100 ms and stores the path unchanged,
 * then sends it as an image message through the static ChatActivity.sChatActivity on the UI
 * thread. No compression happens in this code.
 */
package com.dalrolor.iotplus.chat.ui.task;

import android.os.AsyncTask;
import android.util.Log;

import com.dalrolor.iotplus.chat.ui.ChatActivity;

/**
 * 在后台线程处理图片路径,完成后发送图片消息.
 */
public class CompressImageTask extends AsyncTask<String, Integer, Boolean> {
    private static final String TAG = "CompressImageTask";
    private String filePath;
    private String compressImagePath;

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(Boolean result) {
        Log.d(TAG, "onPostExecute compressImagePath=" + compressImagePath + ",result=" + result);
        // Set only after doInBackground stored the path; an empty path is dropped without sending.
        if(result) {
            if(compressImagePath.length() <= 0){
                return;
            }

            // Depends on ChatActivity.sChatActivity being set when the task finishes.
            ChatActivity.sChatActivity.sendImageMessage(compressImagePath);
        }
    }

    @Override
    protected Boolean doInBackground(String... arg0) {
        Log.d(TAG, "doInBackground arg[0]=" + arg0[0]);
        // Only the first argument is used; it is sent exactly as given.
        String path = arg0[0];
        try {
            Thread.sleep(100);
            compressImagePath = path;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "doInBackground ex=" + e.toString());
            return false;
        }
    }
}
