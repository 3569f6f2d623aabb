package com.dalrolor.iot.model.response;

import com.dalrolor.iot.model.FeudPost;
import com.dalrolor.iot.model.Talk;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取积怨贴子会话列表的返回数据，分页查询。
 */
public class GetFeudTalkListResponse
{
    public String userId;
    public String toUserId;
    public String pageContext;
    public List<FeudPost.OneTalk> talks;
    
    /**
     * Returns null when talks is null. Otherwise it flattens every talk through FeudPost.convert
     * and appends a placeholder talk from postId when no talk starts on the right side.
     */
    public List<Talk> convertToTalkList(String postId)
    {
        if (talks == null)
        {
            return null;
        }
        List<Talk> list = new ArrayList<Talk>(4);
        boolean replied = false;
        for (FeudPost.OneTalk ele : talks)
        {
            List<Talk> converted = FeudPost.convert(userId, ele, postId);
            // 第一条不在左侧说明当事人已回复
            if (converted != null && converted.size() > 0)
            {
                if (!converted.get(0).isLeft)
                {
                    replied = true;
                }
            }
            list.addAll(converted);
        }
        // An empty talks list also reaches this point, so the result is only the placeholder.
        if (!replied)
        {
            Talk tempTalk = new Talk(postId);
            tempTalk.content = "当事人还未做出回复";
            list.add(tempTalk);
        }
        return list;
    }
}
