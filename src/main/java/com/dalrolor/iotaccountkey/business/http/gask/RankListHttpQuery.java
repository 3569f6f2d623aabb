package com.dalrolor.iotaccountkey.business.http.gask;

import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.dalrolor.iotaccountkey.business.constants.ErrorCodeConstants;
import com.dalrolor.iotaccountkey.business.constants.UrlConstants;
import com.dalrolor.iotaccountkey.business.model.gask.RankInfo;
import com.dalrolor.iotaccountkey.business.model.gask.RankInfoList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gask rankings: a game's list by type (GetRandList), and a month's list of one kind with the
 * logged-in user's own place in it (GetRandListMy). Rows come in rank order; their rank is
 * their place in the list, from 1.
 */
public class RankListHttpQuery extends BaseGaskHttpQuery {
    private static final String TAG = RankListHttpQuery.class.getSimpleName();

    public RankListHttpQuery(Context context) {
        super(context);
    }

    public void requestRankList(final BaseListHttpQueryCallback<RankInfo> callback, int gameId, int typeId) {
        if (callback == null) {
            return;
        }
        Map<String, String> parameterMap = new HashMap<String, String>(0);
        parameterMap.put("gameno", "" + gameId);
        parameterMap.put("typeId", "" + typeId);
        parameterMap.put("UserId", "" + mLoginedUserId);
        requestByGetWithoutHeaderReponseString(UrlConstants.GET_RANK_LIST, parameterMap, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int requestCode, String message, String responseString, AjaxStatus status) {
                List<RankInfo> result = new ArrayList<RankInfo>(0);
                if (requestCode != 0) {
                    callback.handleBaseListHttpQueryResult(requestCode, message, result);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(responseString);
                    result.addAll(parseRankInfoList(object.optJSONArray("Data")));
                    callback.handleBaseListHttpQueryResult(object.getInt("Code"), object.optString("Message"), result);
                } catch (Exception e) {
                    Log.e(TAG, "parse json [" + responseString + "] exception: ", e);
                    callback.handleBaseListHttpQueryResult(ErrorCodeConstants.AK_BASE_ERR_JSON,
                            ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON), result);
                }
            }
        });
    }

    /**
     * @param kind 1 the most adopted answerers, 3 the most active answerers
     */
    public void requestRankListMy(final BaseObjectHttpQueryCallback<RankInfoList> callback, int gameId, int kind, int year, int month) {
        if (callback == null) {
            return;
        }
        Map<String, String> parameterMap = new HashMap<String, String>(0);
        parameterMap.put("gameno", "" + gameId);
        parameterMap.put("kind", "" + kind);
        parameterMap.put("year", "" + year);
        parameterMap.put("month", "" + month);
        parameterMap.put("UserId", "" + mLoginedUserId);
        requestByGetWithoutHeaderReponseString(UrlConstants.GET_RANK_LIST_MY, parameterMap, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int requestCode, String message, String responseString, AjaxStatus status) {
                if (requestCode != 0) {
                    callback.handleBaseObjectHttpQueryResult(requestCode, message, null);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(responseString);
                    RankInfoList result = null;
                    JSONObject data = object.optJSONObject("Data");
                    if (data != null) {
                        result = new RankInfoList();
                        result.setRankInfolist(parseRankInfoList(data.optJSONArray("List")));
                        result.setRanking(data.optString("Ranking"));
                        result.setCount(data.optInt("Count"));
                    }
                    callback.handleBaseObjectHttpQueryResult(object.getInt("Code"), object.optString("Message"), result);
                } catch (Exception e) {
                    Log.e(TAG, "parse json [" + responseString + "] exception: ", e);
                    callback.handleBaseObjectHttpQueryResult(ErrorCodeConstants.AK_BASE_ERR_JSON,
                            ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON), null);
                }
            }
        });
    }

    private static List<RankInfo> parseRankInfoList(JSONArray jsonArray) throws Exception {
        List<RankInfo> list = new ArrayList<RankInfo>(0);
        if (jsonArray == null) {
            return list;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            RankInfo info = new RankInfo();
            info.setLogoId(json.optInt(RankInfo.NODE_LOGOID));
            info.setUserId(json.getInt(RankInfo.NODE_USERID));
            info.setExpertByGame(json.optBoolean(RankInfo.NODE_ISEXPERT));
            info.setNickname(json.optString(RankInfo.NODE_NICKNAME));
            info.setRankValue(json.optInt(RankInfo.NODE_RANKVALUE));
            info.setGM(json.optBoolean(RankInfo.NODE_ISGM));
            info.setRank(i + 1);
            list.add(info);
        }
        return list;
    }
}
