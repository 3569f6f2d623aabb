/*
 * Sends a new post, its comments, answer adoptions and invitation messages to the gask web
 * service, and reports each outcome to a callback as an integer code (0 means success) plus a
 * message. Submitting a post is a chain of asynchronous steps, each started from the previous
 * step's success callback: an optional main-image upload, an optional show-image upload, an
 * optional filter-image upload, and finally the form post of the text. The Post object is the
 * state the chain shares: upload steps write the returned image URLs into it, the last step reads
 * them as form fields, and it writes the new id back. A failing step reports its code straight to
 * the caller's callback, and no later step runs. Server replies are JSON carrying Code and
 * Message; parse failures are reported as AK_BASE_ERR_JSON with its description from
 * ErrorCodeConstants.
 */
package com.dalrolor.iotaccountkey.business.http.gask;

import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.dalrolor.iotaccountkey.business.constants.ErrorCodeConstants;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.dalrolor.iotaccountkey.business.model.gask.User;
import com.dalrolor.whq.android.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitArticleHttpQuery extends BaseGaskHttpQuery {

    /**
     * Log tag, used only when the invite reply fails to parse.
     */
    private static final String TAG = SubmitArticleHttpQuery.class.getSimpleName();

    /**
     * Result callback for sendInviteAnswerMsg: besides the code and message it gets the GFriend
     * and GDoctor counts and the users from the reply's Row array, or zeros and an empty list when
     * those are not read.
     */
    public interface SendInviteAnswerMsgHttpQueryCallback {
        void handleSendInviteAnswerMsgHttpQueryResult(int errorCode, String errorMessage, int gFriend, int gDoctor, List<User> userList);
    }

    public SubmitArticleHttpQuery(Context context) {
        super(context);
    }

    /**
     * Entry point of the post chain. If fuliImg is given, it goes through uploadArticleImage, and
     * the returned URL becomes the post's main image before the next step runs; with null the call
     * goes straight to the show-image step. A null callback makes the whole call a no-op, since
     * there is nowhere to report.
     */
    public void submitArticle(final SimpleHttpQueryCallback callback, final Post articleInfo,
                              File fuliImg, final File fuliFilterImg, final File fuliFilterImg2) {
        if (null == callback) {
            return;
        }

        if (null != fuliImg) {
            uploadArticleImage(new BaseObjectHttpQueryCallback<String>() {
                @Override
                public void handleBaseObjectHttpQueryResult(int errorCode, String errorMsg, String imgUrl) {
                    // The chain moves on only on success. The URL must be stored on articleInfo
                    // here, because submitArticleContent later reads it back from that object and
                    // not from any parameter.
                    if (errorCode == 0) {
                        articleInfo.setImgUrl(imgUrl);
                        submitArticleUploadFuliImage(callback, articleInfo, fuliFilterImg, fuliFilterImg2);
                    }
                    else {
                        callback.handleSimpleHttpQueryResult(errorCode, errorMsg);
                    }
                }
            }, fuliImg);
        }
        else {
            submitArticleUploadFuliImage(callback, articleInfo, fuliFilterImg, fuliFilterImg2);
        }
    }

    /**
     * Second link: uploads the optional show image, whose reply fills ImgShowUrl01 to 03 on
     * articleInfo, then hands off to the filter-image step. fuliFilterImg2 is only passed through
     * here.
     */
    private void submitArticleUploadFuliImage(final SimpleHttpQueryCallback callback, final Post articleInfo,
                                              File fuliFilterImg, final File fuliFilterImg2) {
        if (null != fuliFilterImg) {
            uploadArticleFuliImage(new SimpleHttpQueryCallback() {
                @Override
                public void handleSimpleHttpQueryResult(int errorCode, String errorMessage) {
                    if (errorCode == 0) {
                        submitArticleUploadFuliFilterImage(callback, articleInfo, fuliFilterImg2);
                    }
                    else {
                        callback.handleSimpleHttpQueryResult(errorCode, errorMessage);
                    }
                }
            }, articleInfo, fuliFilterImg);
        }
        else {
            submitArticleUploadFuliFilterImage(callback, articleInfo, fuliFilterImg2);
        }
    }

    /**
     * Third link: uploads the optional filter image, whose reply fills ImgFilterUrl01 to 03, then
     * posts the content. With no file it posts at once.
     */
    private void submitArticleUploadFuliFilterImage(final SimpleHttpQueryCallback callback, final Post articleInfo, File fuliFilterImg2) {
        if (null != fuliFilterImg2) {
            uploadArticleFuliFilterImage(new SimpleHttpQueryCallback() {
                @Override
                public void handleSimpleHttpQueryResult(int errorCode, String errorMessage) {
                    if (errorCode == 0) {
                        submitArticleContent(callback, articleInfo);
                    } else {
                        callback.handleSimpleHttpQueryResult(errorCode, errorMessage);
                    }
                }
            }, articleInfo, fuliFilterImg2);
        }
        else {
            submitArticleContent(callback, articleInfo);
        }
    }

    /**
     * Last link: builds the form from articleInfo, including whatever URLs the earlier steps
     * stored, and posts it. On a reply with Code 0, the Data value is written to the post as its
     * id before the callback runs, so the caller can read the id from the same Post inside the
     * callback.
     */
    private void submitArticleContent(final SimpleHttpQueryCallback callback, final Post articleInfo) {
        if (null == callback) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>(0);

        String title = articleInfo.getTitle();
        if (null != title) {
            // Angle brackets in the title become the fullwidth ＞ and ＜ before sending, e.g. "a<b>"
            // is sent as "a＜b＞". A null title is left null and is still put under Content.
            title = title.replaceAll("\\>", "＞").replaceAll("\\<", "＜");
        }
        // gameNo is sent as its string form. gold, Soap and ImageShowType go in as whatever the
        // getters return, and their encoding is left to the base request method.
        params.put("gameNo", (articleInfo.getGameNo() + ""));
        params.put("gold", articleInfo.getGold());
        params.put("Content", title);
        params.put("Soap", articleInfo.getSoap());
        // Image fields are added only when non-blank. Skipped upload steps, and upload replies
        // where optString found no key and gave an empty string, therefore leave the field out of
        // the form instead of sending an empty value.
        if (StringUtil.isNotBlank(articleInfo.getImgUrl())) {
            params.put("Image", articleInfo.getImgUrl());
        }
        if (StringUtil.isNotBlank(articleInfo.getImgShowAdvice())) {
            // The advice text gets the same angle-bracket replacement as the title.
            String imgShowAdvice = articleInfo.getImgShowAdvice();
            if (null != imgShowAdvice) {
                imgShowAdvice = imgShowAdvice.replaceAll("\\>", "＞").replaceAll("\\<", "＜");
            }
            params.put("Advice", imgShowAdvice);
        }
        // ImageShowType is always sent, even when no show image was uploaded.
        params.put("ImageShowType", articleInfo.getImageShowType());
        if (StringUtil.isNotBlank(articleInfo.getImgShowUrl01())) {
            params.put("ImageShow01", articleInfo.getImgShowUrl01());
        }
        if (StringUtil.isNotBlank(articleInfo.getImgShowUrl02())) {
            params.put("ImageShow02", articleInfo.getImgShowUrl02());
        }
        if (StringUtil.isNotBlank(articleInfo.getImgShowUrl03())) {
            params.put("ImageShow03", articleInfo.getImgShowUrl03());
        }
        if (StringUtil.isNotBlank(articleInfo.getImgFilterUrl01())) {
            params.put("ImageFilter01", articleInfo.getImgFilterUrl01());
        }
        if (StringUtil.isNotBlank(articleInfo.getImgFilterUrl02())) {
            params.put("ImageFilter02", articleInfo.getImgFilterUrl02());
        }
        if (StringUtil.isNotBlank(articleInfo.getImgFilterUrl03())) {
            params.put("ImageFilter03", articleInfo.getImgFilterUrl03());
        }
        // Transport errors pass through unchanged. A transport code of 0 means the body is parsed,
        // and the callback then gets the server's own Code and Message.
        requestByPostWithoutHeaderResponseString("http://gask.example/AddQuestion.ashx", params, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int errorCode, String errorMessage, String result, AjaxStatus status) {
                if (errorCode == 0) {
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        int tmpErrCode = jsonResult.getInt("Code");
                        String tmpErrMessage = jsonResult.getString("Message");
                        if (tmpErrCode == 0) {
                            if (null != articleInfo) {
                                // optInt yields 0 when Data is missing or can't be turned into an
                                // int, so the id is then set to 0.
                                articleInfo.setId(jsonResult.optInt("Data"));
                            }
                        }
                        callback.handleSimpleHttpQueryResult(tmpErrCode, tmpErrMessage);
                    } catch (Exception e) {
                        callback.handleSimpleHttpQueryResult(ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON));
                    }
                } else {
                    callback.handleSimpleHttpQueryResult(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Posts a comment with an optional picture. The picture is uploaded first through
     * uploadArticleImage and its URL is attached; with no picture an empty URL is used, which
     * submitArticleCommentContent leaves out of the form. The cast narrows the long user id to
     * int, which keeps only its low 32 bits.
     */
    public void submitArticleComment(final BaseObjectHttpQueryCallback<String> callback, final long loginedUserId,
                                     final int articleId, final String comment, File commentImg) {
        if (null == callback) {
            return;
        }

        if (null != commentImg) {
            uploadArticleImage(new BaseObjectHttpQueryCallback<String>() {
                @Override
                public void handleBaseObjectHttpQueryResult(int errorCode, String errorMsg, String imgUrl) {
                    if (errorCode == 0) {
                        submitArticleCommentContent(callback, (int) loginedUserId, articleId, comment, imgUrl);
                    }
                    else {
                        // An upload failure ends the call here with an empty URL, and no comment
                        // is posted.
                        callback.handleBaseObjectHttpQueryResult(errorCode, errorMsg, "");
                    }
                }
            }, commentImg);
        }
        else {
            submitArticleCommentContent(callback, (int) loginedUserId, articleId, comment, "");
        }
    }

    /**
     * Posts the comment form and returns the image URL it was given as the result object, so the
     * caller learns the attached picture's URL. That URL is returned even when the server's Code
     * is non-zero or the reply fails to parse; a transport error returns an empty string instead.
     */
    private void submitArticleCommentContent(final BaseObjectHttpQueryCallback<String> callback,
                                             final int loginedUserId, final int articleId, final String comment,
                                             final String imgUrl) {
        if (null == callback) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>(0);

        String tmpComment = comment;
        if (null != tmpComment) {
            // The comment text gets the same angle-bracket replacement as post titles.
            tmpComment = tmpComment.replaceAll("\\>", "＞").replaceAll("\\<", "＜");
        }
        params.put("uid", loginedUserId);
        params.put("ArticleId", articleId);
        params.put("Content", tmpComment);
        if (StringUtil.isNotBlank(imgUrl)) {
            params.put("Image", imgUrl);
        }
        requestByPostWithoutHeaderResponseString("http://gask.example/AddMessage.ashx", params, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int errorCode, String errorMessage, String result, AjaxStatus status) {
                if (errorCode == 0) {
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        int tmpErrCode = jsonResult.getInt("Code");
                        String tmpErrMessage = jsonResult.getString("Message");
                        callback.handleBaseObjectHttpQueryResult(tmpErrCode, tmpErrMessage, imgUrl);
                    } catch (Exception e) {
                        callback.handleBaseObjectHttpQueryResult(ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON), imgUrl);
                    }
                } else {
                    callback.handleBaseObjectHttpQueryResult(errorCode, errorMessage, "");
                }
            }
        });
    }

    /**
     * Asks the server to adopt an answer on a post. All four ids go as form fields, and only the
     * server's Code and Message are reported back.
     */
    public void acceptArticle(final SimpleHttpQueryCallback callback, final int articleId, int adoptionUserId,
                              final int adoptUserId, final int reviewId) {
        if (null == callback) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>(0);

        params.put("ArticleId", articleId);
        params.put("AdoptionUserId", adoptionUserId);
        params.put("adoptUserId", adoptUserId);
        params.put("reviewId", reviewId);
        requestByPostWithoutHeaderResponseString("http://gask.example/AdoptionArticle.ashx", params, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int errorCode, String errorMessage, String result, AjaxStatus status) {
                if (errorCode == 0) {
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        int tmpErrCode = jsonResult.getInt("Code");
                        String tmpErrMessage = jsonResult.getString("Message");
                        callback.handleSimpleHttpQueryResult(tmpErrCode, tmpErrMessage);
                    } catch (Exception e) {
                        callback.handleSimpleHttpQueryResult(ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON));
                    }
                } else {
                    callback.handleSimpleHttpQueryResult(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Sends invitations on a post, from the logged-in user to the given users, by GET, and parses
     * the reply into two counts and a user list.
     */
    public void sendInviteAnswerMsg(final SendInviteAnswerMsgHttpQueryCallback callback, List<String> uidList, int articleId) {
        if (null == callback) {
            return;
        }

        // Joins the non-blank ids with commas and no leading comma, e.g. ["12", "", "34"] gives
        // "12,34". If every id is blank, UserIds is sent as an empty string.
        String uids = "";
        for (String uid : uidList) {
            if (StringUtil.isNotBlank(uid)) {
                if (StringUtil.isNotBlank(uids)) {
                    uids += ("," + uid);
                } else {
                    uids += uid;
                }
            }
        }

        Map<String, String> params = new HashMap<String, String>(0);

        params.put("UserIds", uids);
        // The sender id comes from mLoginedUserId in the base class, not from a parameter.
        params.put("FromUserId", (mLoginedUserId + ""));
        params.put("ArticleId", (articleId + ""));
        params.put("Msg", "");
        requestByGetWithoutHeaderReponseString("http://gask.example/handlerv2/SendGhomeMsg", params, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int errorCode, String errorMessage, String result, AjaxStatus status) {
                // These defaults exist before parsing, so every callback path, including the error
                // paths, gets counts and a non-null list.
                int gFriend = 0;
                int gDoctor = 0;
                List<User> userList = new ArrayList<User>(0);
                if (errorCode == 0) {
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        int tmpErrCode = jsonResult.getInt("Code");
                        String tmpErrMessage = jsonResult.getString("Message");
                        // Counts and users are read only when Code is 0 and Data is present and
                        // not JSON null; otherwise the server's code is reported with zeros and an
                        // empty list. A Data object without a Row array throws and goes to the
                        // catch.
                        if (tmpErrCode == 0 && !jsonResult.isNull("Data")) {
                            JSONObject dataLine = jsonResult.getJSONObject("Data");
                            gFriend = dataLine.optInt("GFriend");
                            gDoctor = dataLine.optInt("GDoctor");
                            JSONArray jsonArr = dataLine.getJSONArray("Row");
                            for (int i = 0; i < jsonArr.length(); ++i) {
                                JSONObject jsonObj = jsonArr.getJSONObject(i);

                                User user = new User();

                                user.setUid(jsonObj.getInt("UserId"));
                                user.setFace(jsonObj.getString("PhotoHead"));
                                user.setName(jsonObj.getString("NickName"));
                                // NickName fills both the name and the friendly name.
                                user.setFriendlyNickName(jsonObj.getString("NickName"));

                                int flag = jsonObj.getInt("Flag");
                                user.setFlag(flag);

                                userList.add(user);
                            }
                        }

                        callback.handleSendInviteAnswerMsgHttpQueryResult(tmpErrCode, tmpErrMessage, gFriend, gDoctor, userList);
                    } catch (Exception e) {
                        // The raw reply is logged. gFriend, gDoctor and userList are passed as
                        // they stood when parsing stopped, so they may hold values read before the
                        // failure.
                        Log.e(TAG, "parse json [" + result + "] exception: ", e);
                        callback.handleSendInviteAnswerMsgHttpQueryResult(ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON), gFriend, gDoctor, userList);
                    }
                } else {
                    callback.handleSendInviteAnswerMsgHttpQueryResult(errorCode, errorMessage, 0, 0, userList);
                }
            }
        });
    }

    /**
     * Uploads one picture as the form field capture and returns the server's imagePath, or an
     * empty string on any failure. Comment pictures go through this method too.
     */
    public void uploadArticleImage(final BaseObjectHttpQueryCallback<String> callback, File articleImg) {
        if (null == callback) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("capture", articleImg);
        super.requestByPostWithoutHeaderResponseString("http://gask.example/uploadpicture.ashx", params, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int errorCode, String errorMessage, String result, AjaxStatus status) {
                if (errorCode == 0) {
                    String tmpResult = null == result ? "" : result;

                    // Control characters are stripped first, then tags. Once the first and last
                    // characters are dropped below, a cleaned body of 0 or 1 characters makes
                    // substring throw, and one of 2 characters leaves an empty string that
                    // JSONObject rejects; both cases end in the AK_BASE_ERR_JSON path.
                    tmpResult = tmpResult.replaceAll("\\p{Cntrl}", "");
                    // The reluctant match removes each tag on its own, e.g. "<b>x</b>" becomes "x"
                    // rather than everything from the first < to the last >.
                    tmpResult = tmpResult.replaceAll("<(.|\n)*?>", "");
                    try {
                        // 去掉包裹JSON的首尾字符
                        tmpResult = tmpResult.substring(1, tmpResult.length() - 1);
                        JSONObject jsonResult = new JSONObject(tmpResult);
                        int resultCode = jsonResult.getInt("Code");
                        // Message is optional in the upload replies (optString gives an empty
                        // string when it is absent), while the other replies in this class require
                        // it.
                        String resultMessage = jsonResult.optString("Message");
                        String imageUrl = "";
                        if (resultCode == 0) {
                            // getJSONObject throws when Data is missing or not an object, so a
                            // success code without Data is reported as a JSON error.
                            JSONObject dataLine = jsonResult.getJSONObject("Data");
                            if (null != dataLine) {
                                imageUrl = dataLine.getString("imagePath");
                            }
                        }
                        callback.handleBaseObjectHttpQueryResult(resultCode, resultMessage, imageUrl);
                    } catch (Exception e) {
                        callback.handleBaseObjectHttpQueryResult(ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON), "");
                    }
                } else {
                    callback.handleBaseObjectHttpQueryResult(errorCode, errorMessage, "");
                }
            }
        });
    }

    /**
     * Uploads the show image. On success the reply's imagePath01 to 03 are copied into the post,
     * each as an empty string when missing, and only the code and message reach the callback. The
     * reply is cleaned and unwrapped in the same way as in uploadArticleImage.
     */
    private void uploadArticleFuliImage(final SimpleHttpQueryCallback callback, final Post articleInfo, File articleImg) {
        if (null == callback) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("capture", articleImg);
        super.requestByPostWithoutHeaderResponseString("http://gask.example/uploadpictureshow.ashx", params, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int errorCode, String errorMessage, String result, AjaxStatus status) {
                if (errorCode == 0) {
                    String tmpResult = null == result ? "" : result;

                    tmpResult = tmpResult.replaceAll("\\p{Cntrl}", "");
                    tmpResult = tmpResult.replaceAll("<(.|\n)*?>", "");
                    try {
                        // 去掉包裹JSON的首尾字符
                        tmpResult = tmpResult.substring(1, tmpResult.length() - 1);
                        JSONObject jsonResult = new JSONObject(tmpResult);
                        int resultCode = jsonResult.getInt("Code");
                        String resultMessage = jsonResult.optString("Message");
                        if (resultCode == 0) {
                            JSONObject dataLine = jsonResult.getJSONObject("Data");
                            if (null != dataLine) {
                                if (null != articleInfo) {
                                    articleInfo.setImgShowUrl01(dataLine.optString("imagePath01"));
                                    articleInfo.setImgShowUrl02(dataLine.optString("imagePath02"));
                                    articleInfo.setImgShowUrl03(dataLine.optString("imagePath03"));
                                }
                            }
                        }
                        callback.handleSimpleHttpQueryResult(resultCode, resultMessage);
                    } catch (Exception e) {
                        callback.handleSimpleHttpQueryResult(ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON));
                    }
                } else {
                    callback.handleSimpleHttpQueryResult(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Works like the show-image upload but uses the filter endpoint and fills the post's
     * ImgFilterUrl01 to 03; the later form post sends those values under ImageFilter01 to 03.
     */
    private void uploadArticleFuliFilterImage(final SimpleHttpQueryCallback callback, final Post articleInfo, File articleImg) {
        if (null == callback) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("capture", articleImg);
        super.requestByPostWithoutHeaderResponseString("http://gask.example/uploadpicturefilter.ashx", params, new BaseHttpQueryStringCallback() {
            @Override
            public void handleBaseHttpQueryResult(int errorCode, String errorMessage, String result, AjaxStatus status) {
                if (errorCode == 0) {
                    String tmpResult = null == result ? "" : result;

                    tmpResult = tmpResult.replaceAll("\\p{Cntrl}", "");
                    tmpResult = tmpResult.replaceAll("<(.|\n)*?>", "");
                    try {
                        // 去掉包裹JSON的首尾字符
                        tmpResult = tmpResult.substring(1, tmpResult.length() - 1);
                        JSONObject jsonResult = new JSONObject(tmpResult);
                        int resultCode = jsonResult.getInt("Code");
                        String resultMessage = jsonResult.optString("Message");
                        if (resultCode == 0) {
                            JSONObject dataLine = jsonResult.getJSONObject("Data");
                            if (null != dataLine) {
                                if (null != articleInfo) {
                                    articleInfo.setImgFilterUrl01(dataLine.optString("imagePath01"));
                                    articleInfo.setImgFilterUrl02(dataLine.optString("imagePath02"));
                                    articleInfo.setImgFilterUrl03(dataLine.optString("imagePath03"));
                                }
                            }
                        }
                        callback.handleSimpleHttpQueryResult(resultCode, resultMessage);
                    } catch (Exception e) {
                        callback.handleSimpleHttpQueryResult(ErrorCodeConstants.AK_BASE_ERR_JSON,
                                ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(ErrorCodeConstants.AK_BASE_ERR_JSON));
                    }
                } else {
                    callback.handleSimpleHttpQueryResult(errorCode, errorMessage);
                }
            }
        });
    }

}
