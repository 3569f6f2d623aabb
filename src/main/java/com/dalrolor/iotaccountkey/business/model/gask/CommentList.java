/*
 * Collects comments parsed from a JSON array in which each element carries a nested User object.
 * The raw array length goes into pageSize. parse reads each element through parseComment, then
 * walks the elements in order. It folds a text-only comment into the previous entry when the same
 * author posted it with an earlier timestamp. It also marks an entry to show its time when it
 * comes more than five minutes after the previous one. Unlike Comment.parseList, it rethrows any
 * failure as IOException rather than returning an empty list.
 */
package com.dalrolor.iotaccountkey.business.model.gask;

import android.util.Log;

import com.dalrolor.iotaccountkey.business.gask.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论列表
 */
public class CommentList extends Entity {

    private static final long serialVersionUID = 1L;

    private List<Comment> commentlist = new ArrayList<>();
    private int allCount;
    /**
     * Protected so that Comment.parseList, in the same package, can set it; it holds the unmerged
     * element count.
     */
    protected int pageSize;
    private int adoptionUserId;

    public int getAdoptionUserId() {
        return adoptionUserId;
    }

    public void setAdoptionUserId(int adoptionUserId) {
        this.adoptionUserId = adoptionUserId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getAllCount() {
        return allCount;
    }

    public List<Comment> getCommentlist() {
        return commentlist;
    }

    /**
     * 解析json数据
     */
    public static CommentList parse(String jsonString, int adoptionUserId) throws IOException {
        // Any parse error is rethrown as an IOException.
        CommentList list = new CommentList();
        try {

            Log.d("CommentList", jsonString);

            JSONArray ja = new JSONArray(jsonString);
            // pageSize is the raw element count, so merges leave it larger than the size of the
            // returned list.
            list.pageSize = ja.length();

            if (ja.length() == 0) {
                return list;
            } else if (ja.length() == 1) {
                Comment data = parseComment(ja.getJSONObject(0), adoptionUserId);
                // The first comment always shows its time, whatever follows.
                data.setShowTime(true);
                list.getCommentlist().add(data);
            } else {
                Comment data = parseComment(ja.getJSONObject(0), adoptionUserId);
                data.setShowTime(true);
                for (int i = 1; i < ja.length(); i++) {

                    // parseComment throws when a field fails. If pubDateObject is left null, the
                    // getTime calls below throw, which ends the parse with an error.
                    Comment item = parseComment(ja.getJSONObject(i), adoptionUserId);

                    // 判断是否能合并
                    if (StringUtils.isEmpty(item.getUserUploadImg())
                            && item.getAuthorId() == data.getAuthorId()) {
                        if ((item.getPubDateObject().getTime()
                                - data.getPubDateObject().getTime()) < 0) {// 发布时间早于上一条则合并
                            String content = data.getContent();
                            data.getContainIds().add(data.getId());
                            data.setId(item.getId());
                            data.setContent(content + "<br/>"
                                    + item.getContent());// 追加
                            continue;
                        }
                    }

                    // Gap example: data at 10:00 and item at 10:06 give 360000 ms, more than
                    // 300000, so item shows its time; at 10:04 it would not. data's own date is
                    // measured, which merges never change.
                    if (item.getPubDateObject().getTime()
                            - data.getPubDateObject().getTime() > 5 * 60 * 1000) {// 发布时间相差超过5分钟则显示时间
                        item.setShowTime(true);
                        list.getCommentlist().add(data);
                    } else {
                        list.getCommentlist().add(data);
                    }

                    // item becomes the entry that later elements are merged into or compared
                    // against.
                    data = item;

                }
                list.getCommentlist().add(data);

            }
        } catch (Exception e) {
            // The original error is kept as the cause, including the RuntimeException thrown by
            // parseComment.
            throw new IOException(e);
        }
        return list;
    }

    /**
     * Builds one comment from the newer format, where author fields come from a nested User. Any
     * exception is rethrown unchecked, so a partly filled comment is never returned.
     */
    private static Comment parseComment(JSONObject jo, int adoptionUserId) {
        Comment data = null;
        try {
            data = new Comment();

            // PublishIP, CreateDate, ImgUrl, SubmitSource, FormatContent, ID and User are all
            // required keys; only BigImgUrl is optional.
            data.setPublishIp(jo.getString(Comment.NODE_PUBLISHIP));

            Date pubDate = StringUtils
                    .ConvertJSONDateToJSDateObject(jo
                            .getString(Comment.NODE_CREATEDATE));
            data.setPubDate(StringUtils.friendly_time2(pubDate));
            data.setPubDateObject(pubDate);

            data.setUserUploadImg(jo.getString(Comment.NODE_IMGURL));
            data.setAppClient(jo.getInt(Comment.NODE_SUBMITSOURCE));
            String content = jo.getString(Comment.NODE_FORMATCONTENT);
            data.setContent(Comment.pText(content));

            if (jo.has(Comment.NODE_BIGIMGURL)) {
                data.setUserUploadImgBig(jo.getString(Comment.NODE_BIGIMGURL));
            }

            data.setId(jo.getInt(Comment.NODE_ID));

            // Once autherUser is set, getAuthorId, getFace, getAuthor and the other author getters
            // read from this nested user.
            data.setAutherUser(User.parseSimple(jo
                    .getJSONObject(Comment.NODE_USER)));

            // 是否显示采纳按钮
            if (adoptionUserId == 0) {
                data.setShowAdopteBtn(true);

            } else {
                data.setShowAdopteBtn(false);
            }
            // 是否被采纳
            if (data.getAutherUser().getUid() == adoptionUserId) {
                data.setAdopted(true);

            } else {
                data.setAdopted(false);
            }


        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return data;

    }

}
