package com.dalrolor.iotaccountkey.business.http.gask;

import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.dalrolor.iotaccountkey.business.constants.ErrorCodeConstants;
import com.dalrolor.iotaccountkey.business.constants.UrlConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * How many questions of a game are newer than the one the list last saw (GetNewQuestionCount),
 * and the id of the newest.
 */
public class NewArticleCountHttpQuery extends BaseGaskHttpQuery {
    private static final String TAG = NewArticleCountHttpQuery.class.getSimpleName();

    public interface NewArticleCountHttpQueryCallback {
        void handleNewArticleCountHttpQueryResult(int errCode, String errMsg, int lastArticleId, int newArticleCount);
    }

    public NewArticleCountHttpQuery(Context context) {
        super(context);
    }

    public void request(final NewArticleCountHttpQueryCallback callback, int gameId, final int lastArticleId) {
        if (callback == null) {
            return;
        }
        Map<String, String> parameterMap = new HashMap<String, String>(0);
        parameterMap.put("gameId", "" + gameId);
        parameterMap.put("lastArticleId", "" + lastArticleId);
        requestByGetWithoutHeaderReponseString(UrlConstants.URL_GASK_NEW_ARTICLE_COUNT, parameterMap, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int requestCode, String message, String responseString, AjaxStatus status) {
                if (requestCode != 0) {
                    callback.handleNewArticleCountHttpQueryResult(requestCode, message, lastArticleId, 0);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(responseString);
                    JSONObject data = object.optJSONObject("Data");
                    int lastId = lastArticleId;
                    int count = 0;
                    if (data != null) {
                        lastId = data.optInt("LastId", lastArticleId);
                        count = data.optInt("Count");
                    }
                    callback.handleNewArticleCountHttpQueryResult(object.getInt("Code"), object.optString("Message"), lastId, count);
                } catch (Exception e) {
                    Log.e(TAG, "parse json [" + responseString + "] exception: ", e);
                    callback.handleNewArticleCountHttpQueryResult(ErrorCodeConstants.AK_BASE_ERR_JSON,
                            ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON), lastArticleId, 0);
                }
            }
        });
    }
}
