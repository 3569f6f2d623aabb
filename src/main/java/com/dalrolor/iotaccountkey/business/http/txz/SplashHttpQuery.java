/*
 * Fetches the splash image settings for this device's resolution and app version. When the server
 * says an image should show, it deletes the cached image file and clears the "txz_welcome_pic_url"
 * preference, then downloads the new image to that same file. The preference is set to the URL
 * only once the download delivers a file. A server answer with isShow other than 1 also clears the
 * preference. The context mCtx and the downloader mAQuery are inherited.
 */
package com.dalrolor.iotaccountkey.business.http.txz;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrolor.iotaccountkey.business.AkCommonUtils;
import com.dalrolor.iotaccountkey.business.PreferenceUtil;
import com.dalrolor.iotaccountkey.business.SaveFile2SdcardUtil;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashHttpQuery extends BaseTxzHttpQuery {
	private static final String TAG = "SplashHttpQuery";
	private Activity mActivity;

	public SplashHttpQuery(Activity pActivity) {
		super( pActivity);
		mActivity = pActivity;
	}

	public void requestLoadingPic() {
        String mResolution;
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // e.g. a 1080 by 1920 display gives "1080x1920".
        mResolution = dm.widthPixels + "x" + dm.heightPixels;

        Map<String, String> params = new HashMap<String, String>(0);
		String versionName = AkCommonUtils.getVersionName();
		params.put("version", versionName);
		params.put("resolution", mResolution + "");
		super.requestByGetWithoutHeaderReponseJson("http://keys.api.example/sndaApp/activity/welcome", params, new BaseHttpQuery.BaseHttpQueryCallback() {

			@Override
			public void handleBaseHttpQueryResult(int returnCode, String errormsg, JSONObject returnJson,
					AjaxStatus status) {
				// Transport failures return early, leaving the cached file and preference as they
				// were.
				if (returnCode != 0) {
					return;
				}

				try {
					if (returnJson == null) {
						return;
					}
					// parseWelcomeJson returns "" rather than null on every failure path, so the
					// equals check cannot throw.
					String imgUrl = parseWelcomeJson(returnJson);
					if(imgUrl.equals("")){
						return;
					}
					File wellcomeFile = new File(SaveFile2SdcardUtil.getSaveFileRootDirectory(), SaveFile2SdcardUtil.getWelcomeImgPathName());
					// The old file and stored URL are dropped before downloading, so a failed
					// download leaves the preference empty, not pointing at a stale file.
					wellcomeFile.delete();
					PreferenceUtil.setStringValue("txz_welcome_pic_url", "", mCtx);
					
					// The JSON is parsed a second time here, giving the same URL as imgUrl.
					mAQuery.download(parseWelcomeJson(returnJson), wellcomeFile, new AjaxCallback<File>() {
						@Override
						public void callback(String url, File file, AjaxStatus status) {
							// A null file means the download failed, and the preference stays
							// empty.
							if (file != null) {
								Log.i(TAG, "callback url: " + url + " " + file.getAbsolutePath() + " File:" + file.length() + ":" + status);
								PreferenceUtil.setStringValue("txz_welcome_pic_url", url, mCtx);
							}
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "parse json[" + returnJson + "] error: ", e);
				}
			}
		});
	}
	
    /**
     * Returns picUrl only when return_code is 0, data exists and data.isShow is 1; otherwise
     * returns "". isShow 0 also clears the stored URL, and a missing return_code or picUrl is
     * logged and yields "".
     */
    private String parseWelcomeJson(JSONObject json) {
        Log.i(TAG, "welcome json: " + json);
        String imgUrl = "";
        if (json == null) {
            return imgUrl;
        }
        try {
            if (json.getInt("return_code") != 0) {
                return imgUrl;
            }
            if (!json.has("data")) {
                return imgUrl;
            }
            JSONObject dataJson = json.getJSONObject("data");
            if (!dataJson.has("isShow")) {
                return imgUrl;
            }
            if (dataJson.getInt("isShow") != 1) {
            	PreferenceUtil.setStringValue("txz_welcome_pic_url", "", mCtx);
                return imgUrl;
            }
            imgUrl = dataJson.getString("picUrl");
        } catch (JSONException e) {
            Log.e(TAG, "parse json[" + json + "] error: ", e);
        }
        Log.d(TAG, imgUrl);
        return imgUrl;
    }
}
