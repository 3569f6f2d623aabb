/*
 * Checks a URL off the main thread with NetUtils.validateUrl, then shows the given view if the
 * check passed and hides it otherwise.
 */
package com.dalrolor.iotplus.chat.ui.task;

import android.os.AsyncTask;
import android.view.View;

import com.dalrolor.iotplus.chat.ui.util.NetUtils;

public class CheckWebInvalidTask extends AsyncTask<String, Integer, Boolean> {

    View holder;

    public CheckWebInvalidTask(View holder) {
        this.holder = holder;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the UI thread after the check.
        if(result){
            holder.setVisibility(View.VISIBLE);
        }else {
            holder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(String... arg0) {
        // Any exception, including a missing argument, counts as failure, so the view is hidden.
        try {
            if(NetUtils.validateUrl(arg0[0])){
                return true;
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
