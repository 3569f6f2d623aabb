/*
 * Builds the request parameters for article-related Gask calls and sends each one through the
 * inherited GET or POST helper, which may hold the call until a Gask login ends. The calls cover a
 * single article, pages of its reviews, polling for new comments, a report log and the user card.
 * Each reply handler first checks the transport code, where 0 means the HTTP exchange got through.
 * It then either parses the body into a model or, for new-comment polling, hands the raw string
 * on. Every request that takes a callback returns at once, without calling back, when that
 * callback is null.
 */
package com.dalrolor.iotaccountkey.business.http.gask;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.dalrolor.iotaccountkey.business.PreferenceUtil;
import com.dalrolor.iotaccountkey.business.constants.ErrorCodeConstants;
import com.dalrolor.iotaccountkey.business.gask.StringUtils;
import com.dalrolor.iotaccountkey.business.model.gask.CommentList;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.dalrolor.iotaccountkey.business.model.gask.Result;
import com.dalrolor.whq.android.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ArticleHttpQuery extends BaseGaskHttpQuery {
    private static final String TAG = ArticleHttpQuery.class.getSimpleName();

    public ArticleHttpQuery(Context context) {
        super(context);
    }

    /**
     * Fetches one article by id, title and game, and gives the caller a parsed Post. The Post is
     * null when the body has no Data, when parsing fails, or when the transport failed.
     */
    public void request(final BaseObjectHttpQueryCallback<Post> callback, final int gameNo, final String title, final int articleId) {
        if (callback == null) {
            return;
        }

        final Map<String, String> parameterMap = new HashMap<String, String>(0);
        parameterMap.put("articleid", "" + articleId);
        // The title is URL-encoded as UTF-8 before it goes into the map. If encoding throws, the
        // empty string set here is what gets sent.
        String encodePageTitle = "";
        try {
            encodePageTitle = URLEncoder.encode(title, "UTF-8");
        } catch (Exception e) {
            // an unencodable title is sent as empty
        }

        parameterMap.put("title", encodePageTitle);
        // userid is read while the map is built, before the base helper may run a login. It
        // therefore carries the id current at call time, which is 0 when no Gask login has
        // succeeded yet.
        parameterMap.put("userid", "" + mLoginedUserId);
        parameterMap.put("gameno", "" + gameNo);

        requestByGetWithoutHeaderReponseString("http://null.ask.gask.example/handlerv2/getarticle", parameterMap, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int requestCode, String message, String responseString, AjaxStatus ajaxStatus) {
                Post result = null;
                // The server's own outcome is the Code field read below, and that code, not
                // requestCode, is what the callback receives on this branch.
                if (requestCode == 0) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        // getInt and getString throw when Code or Message is absent, so such a
                        // body goes to the JSON-error branch.
                        int code = object.getInt("Code");
                        String msg = object.getString("Message");

                        // A missing or JSON-null Data leaves result null, but the server's code
                        // and message are still passed on.
                        if (!object.isNull("Data")) {
                            String dataJsonString = object.getString("Data");
                            result = Post.parse(dataJsonString);
                        }

                        callback.handleBaseObjectHttpQueryResult(code, msg, result);
                    } catch (Exception e) {
                        // 解析出了异常
                        e.printStackTrace();
                        // When the body or the Post failed to parse, result is still null here.
                        callback.handleBaseObjectHttpQueryResult(
                                ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON),
                                result);
                    }

                } else {
                    // 请求失败
                    callback.handleBaseObjectHttpQueryResult(
                            requestCode,
                            message, result);
                }
            }
        });
    }

    /**
     * Loads a page of reviews positioned by the last review id rather than by page number.
     * pageIndex is fixed at 0, and the position comes from Lastid and Direction.
     */
    public void requestReviewListByLastId(final BaseObjectHttpQueryCallback<CommentList> callback,
                                          final int articleId, final int lastId, final int pageSize,
                                          final int adoptionUserId, String title, String caiHongId,
                                          final int gameNo, int Direction, boolean NeedUserId) {
        if (callback == null) {
            return;
        }

        final Map<String, String> parameterMap = new HashMap<String, String>(0);
        parameterMap.put("articleid", "" + articleId);
        parameterMap.put("pageIndex", "" + 0);
        parameterMap.put("pageSize", "" + pageSize);
        parameterMap.put("Direction", "" + Direction);
        parameterMap.put("Lastid", "" + lastId);
        // AdoptionUserId is sent only when NeedUserId is true, yet adoptionUserId is always handed
        // to CommentList.parse below.
        if (NeedUserId) {
            parameterMap.put("AdoptionUserId", "" + adoptionUserId);
        }
        try {
            // A null title is sent as an empty string rather than being encoded.
            parameterMap.put("title", title == null ? "" : URLEncoder.encode(title, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this return is not reached
            // in practice. If it were, the caller would get no callback at all.
            return;
        }
        parameterMap.put("userid", "" + mLoginedUserId);
        // CaiHongId is added only when StringUtils.isEmpty reports it non-empty.
        if (!StringUtils.isEmpty(caiHongId)) {
            parameterMap.put("CaiHongId", "" + caiHongId);
        }

        requestByGetWithoutHeaderReponseString("http://null.ask.gask.example/handlerv2/getreviews", parameterMap, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int requestCode, String message, String responseString, AjaxStatus ajaxStatus) {
                CommentList list = null;
                if (requestCode == 0) {
                    try {
                        // A list is built only when the parsed error code is Result.NOCODE or OK()
                        // holds. Otherwise the callback gets the server's code and message with a
                        // null list.
                        Result result = Result.parse(responseString);

                        if ((Result.NOCODE == result.getErrorCode()) ||
                                (result.OK())) {
                            list = CommentList.parse(result.getResultData(), adoptionUserId);
                        }

                        callback.handleBaseObjectHttpQueryResult(result.getErrorCode(), result.getErrorMessage(), list);
                    } catch (Exception e) {
                        callback.handleBaseObjectHttpQueryResult(
                                ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON),
                                list);
                    }

                } else {
                    // On transport failure the list is null, as it is on the other error paths of
                    // this method.
                    callback.handleBaseObjectHttpQueryResult(requestCode, message, null);
                }
            }
        });
    }

    /**
     * Polls by POST for reviews after lastCommentId and hands the caller the raw response string
     * without parsing it.
     */
    public void requestNewComment(final BaseHttpQueryStringCallback callback,
                                  final int articleId, final int lastCommentId, final int cacheSize, Date lastGetTime) {
        if (callback == null) {
            return;
        }

        // Values are typed Object because the POST helper takes Map<String, Object>. Every value
        // put here is still a string.
        Map<String, Object> parameterMap = new HashMap<String, Object>(0);
        parameterMap.put("ArticleId", "" + articleId);
        parameterMap.put("MaxReviewId", "" + lastCommentId);
        parameterMap.put("UserId", "" + mLoginedUserId);
        // Fields are unpadded, so 9 hours, 5 minutes and 7 seconds print as 9:5:7. The device's
        // default time zone is used.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/M/d H:m:s");
        // Without a last fetch time, the current time is sent as MaxTime.
        if (lastGetTime == null) {
            parameterMap.put("MaxTime", dateFormat.format(new Date()));
        } else {
            parameterMap.put("MaxTime", dateFormat.format(lastGetTime));
        }

        requestByPostWithoutHeaderResponseString("http://null.ask.gask.example/CometHandler.ashx", parameterMap, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int requestCode, String message, String responseString, AjaxStatus ajaxStatus) {
                if (requestCode == 0) {
                    // The try covers only the callback call, so the catch runs only when the
                    // caller's own handler throws. That same handler is then called again with
                    // AK_BASE_ERR_JSON and the same response.
                    try {
                        // the response string is passed through unchanged
                        callback.handleBaseHttpQueryResult(requestCode, message, responseString, ajaxStatus);
                    } catch (Exception e) {
                        callback.handleBaseHttpQueryResult(
                                ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON),
                                responseString, ajaxStatus);
                    }
                } else {
                    // On transport failure the transport code, message and whatever response
                    // string came back are passed through.
                    callback.handleBaseHttpQueryResult(requestCode, message, responseString, ajaxStatus);
                }

            }
        });
    }

    /**
     * Sends a report for an article and ignores the reply, so nothing comes back to the caller.
     * OpFrom and OpKey go out empty, and ReviewId is fixed at 0.
     */
    private void addReportLog(final int articleId, String stepName) {
        Map<String, String> parameterMap = new HashMap<String, String>(0);
        parameterMap.put("StepName", stepName);
        parameterMap.put("OpFrom", "");
        parameterMap.put("OpKey", "");
        parameterMap.put("OperationSystem", "android");
        parameterMap.put("OperationIP", NetworkUtil.getLocalIpAddress(mCtx));
        parameterMap.put("ArticleId", "" + articleId);
        parameterMap.put("ReviewId", "0");
        parameterMap.put("UserId", "" + mLoginedUserId);

        requestByGetWithoutHeaderReponseString("http://null.ask.gask.example/handlerv2/AddReportLog", parameterMap, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int code, String message, String responseString, AjaxStatus status) {

            }
        });
    }

    /**
     * Records the ShowImage step for the given article.
     */
    public void addReportLog(final int articleId) {
        addReportLog(articleId, "ShowImage");
    }


    /**
     * Fetches the user card for the mid stored under txz_user_mid. An empty string is sent when no
     * mid is stored.
     */
    public void requestUserCardInfo(final BaseHttpQueryCallback callback) {
        if (callback == null) {
            return;
        }

        Map<String, String> parameterMap = new HashMap<String, String>(0);
        parameterMap.put("mid", PreferenceUtil.getStringValue("txz_user_mid", "", mCtx));

        // The JSON variant of the GET helper passes an already parsed JSONObject, so only the
        // envelope fields are read here.
        requestByGetWithoutHeaderReponseJson("http://null.ask.gask.example/handlerv2/GetUserCardInfoByMid", parameterMap, new BaseHttpQueryCallback() {
            @Override
            public void handleBaseHttpQueryResult(int requestCode, String message, JSONObject resultJsonObject, AjaxStatus ajaxStatus) {
                JSONObject jsonObject = null;
                if (requestCode == 0) {

                    try {
                        // A null resultJsonObject, or a missing Code or Message, throws here and
                        // is reported as AK_BASE_ERR_JSON with a null object.
                        int code = resultJsonObject.getInt("Code");
                        String msg = resultJsonObject.getString("Message");

                        // When present, Data must be a JSON object; an array or a string there
                        // throws into the same error branch.
                        if (!resultJsonObject.isNull("Data")) {
                            jsonObject = resultJsonObject.getJSONObject("Data");
                        }
                        callback.handleBaseHttpQueryResult(code, msg, jsonObject, ajaxStatus);

                    } catch (Exception e) {
                        callback.handleBaseHttpQueryResult(
                                ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON),
                                null, ajaxStatus);
                    }
                } else {
                    // 请求失败
                    callback.handleBaseHttpQueryResult(requestCode, message, jsonObject, ajaxStatus);
                }

            }
        });
    }
}
