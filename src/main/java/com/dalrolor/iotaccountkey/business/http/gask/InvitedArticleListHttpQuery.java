package com.dalrolor.iotaccountkey.business.http.gask;

import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.dalrolor.iotaccountkey.business.constants.ErrorCodeConstants;
import com.dalrolor.iotaccountkey.business.constants.UrlConstants;
import com.dalrolor.iotaccountkey.business.model.gask.Post;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The questions the logged-in user was invited to answer (LoadGhomeMsg), newest first, a page
 * at a time. Like ArticleListHttpQuery, the callback always gets a list.
 */
public class InvitedArticleListHttpQuery extends BaseGaskHttpQuery {
    private static final String TAG = InvitedArticleListHttpQuery.class.getSimpleName();

    public InvitedArticleListHttpQuery(Context context) {
        super(context);
    }

    public void request(final BaseListHttpQueryCallback<Post> callback, int pageIndex, int pageSize, String from) {
        if (callback == null) {
            return;
        }
        Map<String, String> parameterMap = new HashMap<String, String>(0);
        parameterMap.put("UserId", "" + mLoginedUserId);
        parameterMap.put("pageIndex", "" + pageIndex);
        parameterMap.put("pagesize", "" + pageSize);
        parameterMap.put("from", from == null ? "" : from);
        requestByGetWithoutHeaderReponseString(UrlConstants.GASK_URL_INVITED_ARTICLE_LIST, parameterMap, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int requestCode, String message, String responseString, AjaxStatus status) {
                List<Post> result = new ArrayList<Post>(0);
                if (requestCode != 0) {
                    callback.handleBaseListHttpQueryResult(requestCode, message, result);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(responseString);
                    if (!object.isNull("Data")) {
                        result.addAll(ArticleListHttpQuery.parsePostListJson(object.getJSONArray("Data")));
                    }
                    callback.handleBaseListHttpQueryResult(object.getInt("Code"), object.getString("Message"), result);
                } catch (Exception e) {
                    Log.e(TAG, "parse json [" + responseString + "] exception: ", e);
                    callback.handleBaseListHttpQueryResult(ErrorCodeConstants.AK_BASE_ERR_JSON,
                            ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON), result);
                }
            }
        });
    }
}
