/*
 * Fetches pages of Gask posts: the game listing, a keyword search, and four per-user lists. Each
 * request method builds a string parameter map and sends it through the inherited GET helper,
 * which may wait for a Gask login first. On reply, it reads the JSON envelope's Code and Message
 * and turns its Data array into Posts with parsePostListJson. The callback always receives a
 * non-null list, which is empty after a transport failure, a parse failure or JSON-null Data.
 */
package com.dalrolor.iotaccountkey.business.http.gask;

import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.dalrolor.iotaccountkey.business.constants.ErrorCodeConstants;
import com.dalrolor.iotaccountkey.business.model.gask.Post;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleListHttpQuery extends BaseGaskHttpQuery {
    private static final String TAG = ArticleListHttpQuery.class.getSimpleName();

    public ArticleListHttpQuery(Context context) {
        super(context);
    }

    /**
     * Lists posts for a game, filtered by status and ordered by orderBy, one page of pageSize at
     * pageIndex. UserId is the logged-in Gask id as it stands when the map is built.
     */
    public void request(final BaseListHttpQueryCallback<Post> callback, int gameNo, int status, int orderBy, int pageIndex, final int pageSize) {
        if (callback == null) {
            return;
        }
        Map<String, String> parameterMap = new HashMap<String, String>(0);
        parameterMap.put("gameno", "" + gameNo);
        parameterMap.put("status", "" + status);
        parameterMap.put("pageIndex", "" + pageIndex);
        parameterMap.put("pagesize", "" + pageSize);
        parameterMap.put("orderby", "" + orderBy);
        // orderbytype is sent as 0 by every list call in this class.
        parameterMap.put("orderbytype", "" + 0);
        parameterMap.put("UserId", "" + mLoginedUserId);

        requestByGetWithoutHeaderReponseString("http://null.ask.gask.example/handlerv2/getarticles", parameterMap, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int requestCode, String message, String responseString, AjaxStatus status) {
                // The list is created before the branch so every path, including the error paths,
                // hands the callback a list. It stays empty unless Data parses.
                List<Post> result = new ArrayList<Post>(0);
                if (requestCode == 0) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        // Code and Message must both be present, because getInt and getString
                        // throw otherwise and send the call to the JSON-error branch.
                        int code = object.getInt("Code");
                        String msg = object.getString("Message");

                        // When present, Data must be an array; getJSONArray throws on any other
                        // type.
                        if (!object.isNull("Data")) {
                            JSONArray dataJsonArray = object.getJSONArray("Data");

                            // parsePostListJson drops posts it cannot parse, so result can be
                            // shorter than the page the server sent.
                            List<Post> list = parsePostListJson(dataJsonArray);
                            if (list != null) {
                                result.addAll(list);
                            }
                        }

                        callback.handleBaseListHttpQueryResult(code, msg, result);

                    } catch (Exception e) {
                        // The whole response body is logged together with the exception.
                        Log.e(TAG, "parse json [" + responseString + "] exception: ", e);
                        callback.handleBaseListHttpQueryResult(
                                ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON),
                                result);
                    }

                } else {
                    // On transport failure the callback gets the transport code and message with
                    // an empty list.
                    callback.handleBaseListHttpQueryResult(
                            requestCode,
                            message,
                            result);
                }
            }
        });
    }

    /**
     * Searches a game's posts for word, paged like request but with no status parameter. word goes
     * into the map as given.
     */
    public void requestSearchArticleList(final BaseListHttpQueryCallback<Post> callback, final int gameNo,
                                         final int orderBy, final int pageIndex, final int pageSize, String word) {
        if (callback == null) {
            return;
        }
        Map<String, String> parameterMap = new HashMap<String, String>(0);
        parameterMap.put("gameno", "" + gameNo);
        parameterMap.put("word", word);
        parameterMap.put("pageIndex", "" + pageIndex);
        parameterMap.put("pagesize", "" + pageSize);
        parameterMap.put("orderby", "" + orderBy);
        parameterMap.put("orderbytype", "" + 0);
        parameterMap.put("UserId", "" + mLoginedUserId);

        requestByGetWithoutHeaderReponseString("http://null.ask.gask.example/handlerv2/Query", parameterMap, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int requestCode, String message, String responseString, AjaxStatus status) {
                // The reply is handled as in request: the list stays empty unless the Data array
                // parses.
                List<Post> result = new ArrayList<Post>(0);
                if (requestCode == 0) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        int code = object.getInt("Code");
                        String msg = object.getString("Message");

                        if (!object.isNull("Data")) {
                            JSONArray dataJsonArray = object.getJSONArray("Data");

                            List<Post> list = parsePostListJson(dataJsonArray);
                            if (list != null) {
                                result.addAll(list);
                            }
                        }

                        callback.handleBaseListHttpQueryResult(code, msg, result);

                    } catch (Exception e) {
                        Log.e(TAG, "parse json [" + responseString + "] exception: ", e);
                        callback.handleBaseListHttpQueryResult(
                                ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON),
                                result);
                    }

                } else {
                    callback.handleBaseListHttpQueryResult(
                            requestCode,
                            message,
                            result);
                }
            }
        });
    }

    /**
     * Lists posts for the given userId, which replaces the logged-in id in UserId. Paging and
     * ordering work as in request.
     */
    public void requestMyAnswerArticleList(final BaseListHttpQueryCallback<Post> callback, int gameNo,
                                           int orderBy, int pageIndex, int pageSize, int userId) {
        if (callback == null) {
            return;
        }
        Map<String, String> parameterMap = new HashMap<String, String>(0);
        // gameno goes out as 0 in each of the four per-user list calls.
        parameterMap.put("gameno", "" + 0);
        parameterMap.put("pageIndex", "" + pageIndex);
        parameterMap.put("pagesize", "" + pageSize);
        parameterMap.put("orderby", "" + orderBy);
        parameterMap.put("orderbytype", "" + 0);
        parameterMap.put("UserId", "" + userId);

        requestByGetWithoutHeaderReponseString("http://null.ask.gask.example/handlerv2/GetMyReviews", parameterMap, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int requestCode, String message, String responseString, AjaxStatus status) {
                List<Post> result = new ArrayList<Post>(0);
                if (requestCode == 0) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        int code = object.getInt("Code");
                        String msg = object.getString("Message");

                        if (!object.isNull("Data")) {
                            JSONArray dataJsonArray = object.getJSONArray("Data");

                            List<Post> list = parsePostListJson(dataJsonArray);
                            if (list != null) {
                                result.addAll(list);
                            }
                        }

                        // The server's Code and Message reach the callback even when the code is
                        // non-zero, together with whatever posts parsed.
                        callback.handleBaseListHttpQueryResult(code, msg, result);

                    } catch (Exception e) {
                        Log.e(TAG, "parse json [" + responseString + "] exception: ", e);
                        callback.handleBaseListHttpQueryResult(
                                ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON),
                                result);
                    }

                } else {
                    callback.handleBaseListHttpQueryResult(
                            requestCode,
                            message,
                            result);
                }
            }
        });
    }

    /**
     * Builds the same request as requestMyAnswerArticleList, sent to GetMyAccept.
     */
    public void requestMyAcceptArticleList(final BaseListHttpQueryCallback<Post> callback, int gameNo,
                                           int orderBy, int pageIndex, int pageSize, int userId) {
        if (callback == null) {
            return;
        }
        Map<String, String> parameterMap = new HashMap<String, String>(0);
        parameterMap.put("gameno", "" + 0);
        parameterMap.put("pageIndex", "" + pageIndex);
        parameterMap.put("pagesize", "" + pageSize);
        parameterMap.put("orderby", "" + orderBy);
        parameterMap.put("orderbytype", "" + 0);
        parameterMap.put("UserId", "" + userId);

        requestByGetWithoutHeaderReponseString("http://null.ask.gask.example/handlerv2/GetMyAccept", parameterMap, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int requestCode, String message, String responseString, AjaxStatus status) {
                List<Post> result = new ArrayList<Post>(0);
                if (requestCode == 0) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        int code = object.getInt("Code");
                        String msg = object.getString("Message");

                        if (!object.isNull("Data")) {
                            JSONArray dataJsonArray = object.getJSONArray("Data");

                            List<Post> list = parsePostListJson(dataJsonArray);
                            if (list != null) {
                                result.addAll(list);
                            }
                        }

                        // As in the other list calls, a non-array Data or a missing Code ends in
                        // the JSON-error branch with an empty list.
                        callback.handleBaseListHttpQueryResult(code, msg, result);

                    } catch (Exception e) {
                        Log.e(TAG, "parse json [" + responseString + "] exception: ", e);
                        callback.handleBaseListHttpQueryResult(
                                ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON),
                                result);
                    }

                } else {
                    callback.handleBaseListHttpQueryResult(
                            requestCode,
                            message,
                            result);
                }
            }
        });
    }

    /**
     * Builds the same request as requestMyAnswerArticleList, sent to GetMyAccepted.
     */
    public void requestMyAcceptedArticleList(final BaseListHttpQueryCallback<Post> callback, int gameNo,
                                             int orderBy, int pageIndex, int pageSize, int userId) {
        if (callback == null) {
            return;
        }
        Map<String, String> parameterMap = new HashMap<String, String>(0);
        parameterMap.put("gameno", "" + 0);
        parameterMap.put("pageIndex", "" + pageIndex);
        parameterMap.put("pagesize", "" + pageSize);
        parameterMap.put("orderby", "" + orderBy);
        parameterMap.put("orderbytype", "" + 0);
        parameterMap.put("UserId", "" + userId);

        requestByGetWithoutHeaderReponseString("http://null.ask.gask.example/handlerv2/GetMyAccepted", parameterMap, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int requestCode, String message, String responseString, AjaxStatus status) {
                List<Post> result = new ArrayList<Post>(0);
                if (requestCode == 0) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        int code = object.getInt("Code");
                        String msg = object.getString("Message");

                        if (!object.isNull("Data")) {
                            JSONArray dataJsonArray = object.getJSONArray("Data");

                            List<Post> list = parsePostListJson(dataJsonArray);
                            if (list != null) {
                                result.addAll(list);
                            }
                        }

                        // The posts come from parsePostListJson, so entries it could not parse are
                        // already left out.
                        callback.handleBaseListHttpQueryResult(code, msg, result);

                    } catch (Exception e) {
                        Log.e(TAG, "parse json [" + responseString + "] exception: ", e);
                        callback.handleBaseListHttpQueryResult(
                                ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON),
                                result);
                    }

                } else {
                    callback.handleBaseListHttpQueryResult(
                            requestCode,
                            message,
                            result);
                }
            }
        });
    }

    /**
     * Builds the same request as requestMyAnswerArticleList, sent to GetMyQuestion.
     */
    public void requestMyPostArticleList(final BaseListHttpQueryCallback<Post> callback, int gameNo,
                                         int orderBy, int pageIndex, int pageSize, int userId) {
        if (callback == null) {
            return;
        }
        Map<String, String> parameterMap = new HashMap<String, String>(0);
        parameterMap.put("gameno", "" + 0);
        parameterMap.put("pageIndex", "" + pageIndex);
        parameterMap.put("pagesize", "" + pageSize);
        parameterMap.put("orderby", "" + orderBy);
        parameterMap.put("orderbytype", "" + 0);
        parameterMap.put("UserId", "" + userId);

        requestByGetWithoutHeaderReponseString("http://null.ask.gask.example/handlerv2/GetMyQuestion", parameterMap, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int requestCode, String message, String responseString, AjaxStatus status) {
                List<Post> result = new ArrayList<Post>(0);
                if (requestCode == 0) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        int code = object.getInt("Code");
                        String msg = object.getString("Message");

                        if (!object.isNull("Data")) {
                            JSONArray dataJsonArray = object.getJSONArray("Data");

                            List<Post> list = parsePostListJson(dataJsonArray);
                            if (list != null) {
                                result.addAll(list);
                            }
                        }

                        // The callback receives the server's outcome here; transport failures are
                        // handled by the else branch below.
                        callback.handleBaseListHttpQueryResult(code, msg, result);

                    } catch (Exception e) {
                        Log.e(TAG, "parse json [" + responseString + "] exception: ", e);
                        callback.handleBaseListHttpQueryResult(
                                ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON),
                                result);
                    }

                } else {
                    callback.handleBaseListHttpQueryResult(
                            requestCode,
                            message,
                            result);
                }
            }
        });
    }

    /**
     * Turns a JSON array into Posts in array order, skipping entries for which Post.parse returns
     * null. A null array gives an empty list. Any exception, such as an element that is not an
     * object, stops the loop but keeps what was parsed before it. For five elements where the
     * third throws, the list holds two posts. The method is static, so other code can use it
     * without an instance.
     */
    public static List<Post> parsePostListJson(JSONArray jsonArray) {
        List<Post> list = new ArrayList<Post>(0);
        if (jsonArray == null) {
            return list;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                Post article = Post.parse(jsonArray.getJSONObject(i));
                if (article != null) {
                    list.add(article);
                }
            }
        } catch (Exception e) {
            // The whole array is logged, and the partial list is still returned.
            Log.e(TAG, "parse jsonArray [" + jsonArray + "] exception: ", e);
        }

        return list;
    }
}
