/*
 * Stand-in, not the project's code: the app server's social actions (friends, friend requests,
 * posts and their browsers, praises and reports, the user's received comments and praises, head
 * lines, the daily sign-in), and the ask editor's picture upload on ask.service.example. It keeps
 * in memory what the app sends and answers from it; it starts empty. A stored friend request,
 * comment or praise is told to its user through the chat session stand-in, as a talk from that
 * kind's notifier user. Registered on AppServer and HttpStub by install().
 */
package stub.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import stub.HttpStub;
import stub.app.AppServer.AppError;
import stub.app.AppServer.Call;
import stub.chat.ChatSessionStub;

public final class SocialActions {
    /** Post types as the app routes them: 0 find-friend post, 2 fresh news, 3 feud post. */
    public static final int FRIEND_POST = 0;
    public static final int FRESH_POST = 2;
    public static final int FEUD_POST = 3;
    static final int PAGE_SIZE = 10;
    static final int POST_EXPERIENCE = 10;
    static final int POST_SOAP = 1;
    static final int SIGN_EXPERIENCE = 5;
    static final int SIGN_SOAP = 1;
    /** The host of the ask editor's picture upload; the pictures are served back from it. */
    public static final String ASK_UPLOAD_HOST = "ask.service.example";
    /** Pictures uploaded for questions, file name -> bytes. */
    static final Map<String, byte[]> ASK_IMAGES = new ConcurrentHashMap<>();

    /** A user's brief info {userId, nickName, thumbnail, ...}; other areas' user records can take its place. */
    public static volatile Function<String, JsonObject> userInfo = userId -> {
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        return o;
    };
    /** Uploaded pictures, picId -> {small, middle, large}; filled by whoever stores uploads. */
    public static final Map<String, JsonObject> PICTURES = new ConcurrentHashMap<>();
    /** Posts, newest last: postId -> post (the fields the app sent plus the server's). */
    public static final Map<String, JsonObject> POSTS = new LinkedHashMap<>();
    /** userId -> (friendId -> memo). */
    public static final Map<String, Map<String, String>> FRIENDS = new ConcurrentHashMap<>();
    /** Friend requests to a user, userId -> requests {reqId, userId (sender), roleId, postId, handleResult}. */
    public static final Map<String, List<JsonObject>> REQUESTS = new ConcurrentHashMap<>();
    /** Comments and praises on a user's posts, userId -> entries (newest last). */
    public static final Map<String, List<JsonObject>> REMARKS = new ConcurrentHashMap<>();
    public static final Map<String, List<JsonObject>> PRAISES = new ConcurrentHashMap<>();
    /** Reports of posts and users, as sent. */
    public static final List<JsonObject> REPORTS = new ArrayList<>();
    /** Head lines {title, imgUrl, linkUrl}; a run may add some. */
    public static final List<JsonObject> HEADLINES = new ArrayList<>();
    /** userId -> day of the last sign-in (yyyyMMdd). */
    static final Map<String, String> SIGNED = new ConcurrentHashMap<>();
    /** The fields every app request carries; not part of what a post keeps. */
    static final String[] COMMON_FIELDS = {"BpeSessionId", "appId", "clientVersion", "endpointOS", "context", "deviceId", "locale"};
    private static int nextId = 1;

    private SocialActions() {
    }

    public static void install() {
        HttpStub.register(ASK_UPLOAD_HOST, SocialActions::askUpload);
        AppServer.register("sendFreshPost", call -> createPost(call, FRESH_POST));
        AppServer.register("sendFreshForumPost", call -> createPost(call, FEUD_POST));
        AppServer.register("sendFriendPost", call -> createPost(call, FRIEND_POST));
        AppServer.register("getFreshFriendPostList", call -> postPage(call, p -> matchesGame(call, p)));
        AppServer.register("getHotPostList", call -> postPage(call, p -> matchesGame(call, p) && p.get("ishot").getAsInt() == 1));
        AppServer.register("getFreshPostList", SocialActions::freshPostList);
        AppServer.register("getFriendPostList", SocialActions::friendPostList);
        AppServer.register("browsePost", SocialActions::browsePost);
        AppServer.register("getBrowserList", SocialActions::browserList);
        AppServer.register("praisePost", SocialActions::praisePost);
        AppServer.register("closePost", call -> closePost(call));
        AppServer.register("closeFriendPost", call -> closePost(call));
        AppServer.register("setHotPost", call -> setHot(call, 1));
        AppServer.register("unsetHotPost", call -> setHot(call, 0));
        AppServer.register("informAgaintPosts", call -> report(call, "postId"));
        AppServer.register("informAgaintUserInfo", call -> report(call, "userId"));
        AppServer.register("getHeadLines", call -> {
            JsonObject data = new JsonObject();
            synchronized (HEADLINES) {
                data.add("headlines", AppServer.GSON.toJsonTree(HEADLINES));
            }
            return data;
        });
        AppServer.register("sign", SocialActions::sign);
        AppServer.register("getUserRemarks", call -> received(call, REMARKS, "remarks"));
        AppServer.register("getUserPraises", call -> received(call, PRAISES, "parises"));
        AppServer.register("sendNotifyGuid", call -> {
            call.user();
            return null;
        });
        AppServer.register("getBuddies", SocialActions::buddies);
        AppServer.register("deleteFriendRelationship", SocialActions::deleteFriend);
        AppServer.register("setUserMemo", SocialActions::setMemo);
        AppServer.register("sendFriendRequest", SocialActions::sendFriendRequest);
        AppServer.register("getPushBuddyRequests", SocialActions::pushedRequests);
        AppServer.register("processFriendRequest", call -> processRequest(call, "reqId", call.str("reqId")));
        AppServer.register("processFriendRequestDirectly", call -> processRequest(call, "userId", call.str("userId")));
    }

    /**
     * POST /uploadpicture.ashx with the picture as the body: replies {Code, Message, Data:{imagePath}}
     * wrapped in one character at each end, which the client drops. GET /upload/<name> serves it.
     */
    private static void askUpload(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/upload/")) {
            byte[] image = ASK_IMAGES.get(path.substring("/upload/".length()));
            if (image == null) {
                HttpStub.reply(ex, 404, "not found");
            } else {
                HttpStub.reply(ex, 200, "image/jpeg", image);
            }
            return;
        }
        if (!"/uploadpicture.ashx".equalsIgnoreCase(path)) {
            HttpStub.reply(ex, 404, "not found");
            return;
        }
        byte[] image = HttpStub.body(ex);
        JsonObject reply = new JsonObject();
        if (image.length == 0) {
            reply.addProperty("Code", -1);
            reply.addProperty("Message", "没有收到图片");
        } else {
            String name = newId() + ".jpg";
            ASK_IMAGES.put(name, image);
            JsonObject data = new JsonObject();
            data.addProperty("imagePath", "http://" + ASK_UPLOAD_HOST + "/upload/" + name);
            reply.addProperty("Code", 0);
            reply.addProperty("Message", "");
            reply.add("Data", data);
        }
        HttpStub.reply(ex, 200, "text/html; charset=utf-8", ("(" + reply + ")").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Adds a comment on a post to its owner's received comments (for the post-detail actions). */
    public static void addRemark(String postId, String fromUserId, String content, String replyTo, String replyToName) {
        JsonObject post = post(postId);
        if (post == null) {
            return;
        }
        JsonObject r = received(post, fromUserId);
        r.addProperty("remarkId", String.valueOf(newId()));
        r.addProperty("content", content);
        r.addProperty("replyTo", replyTo);
        r.addProperty("replyToName", replyToName);
        synchronized (POSTS) {
            post.addProperty("remarks", post.get("remarks").getAsInt() + 1);
        }
        listOf(REMARKS, post.get("userId").getAsString()).add(r);
        tell(ChatSessionStub.COMMENT_USER, post.get("userId").getAsString(), fromUserId, "评论了你的帖子：" + content);
    }

    /** Tells userId of what fromUserId did, through the chat session server from the notifier user. */
    static void tell(String notifier, String userId, String fromUserId, String what) {
        JsonObject from = userInfo.apply(fromUserId);
        ChatSessionStub.pushNotice(notifier, userId, (from.has("nickName") ? from.get("nickName").getAsString() : fromUserId) + what);
    }

    private static synchronized int newId() {
        return nextId++;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static List<JsonObject> listOf(Map<String, List<JsonObject>> map, String userId) {
        return map.computeIfAbsent(userId, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    private static JsonObject post(String postId) {
        synchronized (POSTS) {
            return postId == null ? null : POSTS.get(postId);
        }
    }

    private static JsonObject existingPost(Call call) throws AppError {
        JsonObject post = post(call.str("postId"));
        if (post == null) {
            throw new AppError(-1, "帖子不存在");
        }
        return post;
    }

    private static int intParam(Call call, String name, int otherwise) {
        String v = call.str(name);
        try {
            return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Object createPost(Call call, int postType) throws AppError {
        String userId = call.user();
        JsonObject post = call.params.deepCopy();
        for (String f : COMMON_FIELDS) {
            post.remove(f);
        }
        String postId = "p" + newId();
        post.addProperty("postId", postId);
        post.addProperty("postType", postType);
        post.addProperty("userId", userId);
        post.addProperty("time", now());
        post.addProperty("createTime", now());
        post.addProperty("isTop", 0);
        post.addProperty("ishot", 0);
        post.addProperty("postStatus", 1);
        post.addProperty("browses", 0);
        post.addProperty("remarks", 0);
        post.addProperty("praises", 0);
        post.addProperty("applicants", 0);
        post.add("praisers", new JsonArray());
        post.add("browsers", new JsonArray());
        JsonArray pictures = new JsonArray();
        JsonElement ids = post.get("pictures");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject picture = PICTURES.get(id.getAsString());
                if (picture != null) {
                    pictures.add(picture);
                }
            }
        }
        post.add("pictures", pictures);
        synchronized (POSTS) {
            POSTS.put(postId, post);
        }
        JsonObject data = new JsonObject();
        data.addProperty("postId", postId);
        data.addProperty("experience", POST_EXPERIENCE);
        data.addProperty("soap", POST_SOAP);
        return data;
    }

    private static boolean matchesGame(Call call, JsonObject post) {
        int gameId = intParam(call, "gameId", 0);
        return gameId <= 0 || (post.has("gameId") && post.get("gameId").getAsInt() == gameId);
    }

    /** The posts (newest first) that pass the filter and are still open, as the viewer sees them. */
    private static List<JsonObject> select(String viewer, Predicate<JsonObject> filter) {
        List<JsonObject> all = new ArrayList<>();
        synchronized (POSTS) {
            for (JsonObject p : POSTS.values()) {
                if (p.get("postStatus").getAsInt() == 1 && filter.test(p)) {
                    all.add(0, view(p, viewer));
                }
            }
        }
        return all;
    }

    /** A post in the reply's form: owner info and the viewer's praise state added, server fields dropped. */
    private static JsonObject view(JsonObject post, String viewer) {
        JsonObject v = post.deepCopy();
        boolean praised = v.getAsJsonArray("praisers").contains(new com.google.gson.JsonPrimitive(String.valueOf(viewer)));
        v.addProperty("praiseStatus", praised ? 1 : -1);
        v.remove("praisers");
        v.remove("browsers");
        JsonArray user = new JsonArray();
        user.add(userInfo.apply(post.get("userId").getAsString()));
        if (post.get("postType").getAsInt() == FRIEND_POST) {
            v.add("userInfo", user);
        } else {
            v.add("freshuserInfo", user);
            v.add("freshpictures", v.get("pictures"));
        }
        return v;
    }

    /** One page of the list: pageContext is the index of the page's first row ("" or null: 0). */
    private static List<JsonObject> page(List<JsonObject> all, Call call, JsonObject data) {
        int from = intParam(call, "pageContext", 0);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        data.addProperty("pageContext", String.valueOf(to));
        return from >= all.size() ? new ArrayList<>() : all.subList(from, to);
    }

    private static Object postPage(Call call, Predicate<JsonObject> filter) throws AppError {
        String viewer = call.user();
        JsonObject data = new JsonObject();
        JsonArray posts = new JsonArray();
        for (JsonObject p : page(select(viewer, filter), call, data)) {
            JsonObject row = new JsonObject();
            row.addProperty("postId", p.get("postId").getAsString());
            row.addProperty("postMark", 0);
            row.addProperty("postType", p.get("postType").getAsInt());
            row.addProperty("isTop", p.get("isTop").getAsInt());
            JsonArray one = new JsonArray();
            one.add(p);
            row.add(p.get("postType").getAsInt() == FRIEND_POST ? "friendPost" : "freshPost", one);
            posts.add(row);
        }
        data.add("posts", posts);
        return data;
    }

    private static Object freshPostList(Call call) throws AppError {
        String viewer = call.user();
        String userId = call.str("userId") == null ? viewer : call.str("userId");
        JsonObject data = new JsonObject();
        List<JsonObject> all = select(viewer, p -> p.get("postType").getAsInt() != FRIEND_POST
                && userId.equals(p.get("userId").getAsString()));
        data.add("posts", AppServer.GSON.toJsonTree(page(all, call, data)));
        return data;
    }

    private static Object friendPostList(Call call) throws AppError {
        String viewer = call.user();
        String userId = call.str("userId");
        int category = intParam(call, "category", 0);
        JsonObject data = new JsonObject();
        List<JsonObject> all = select(viewer, p -> p.get("postType").getAsInt() == FRIEND_POST
                && matchesGame(call, p)
                && (userId == null || userId.isEmpty() || userId.equals(p.get("userId").getAsString()))
                && (category <= 0 || (p.has("category") && p.get("category").getAsInt() == category)));
        data.add("posts", AppServer.GSON.toJsonTree(page(all, call, data)));
        return data;
    }

    private static Object browsePost(Call call) throws AppError {
        String viewer = call.user();
        JsonObject post = existingPost(call);
        synchronized (POSTS) {
            JsonArray browsers = post.getAsJsonArray("browsers");
            for (int i = 0; i < browsers.size(); i++) {
                if (viewer.equals(browsers.get(i).getAsJsonObject().get("userId").getAsString())) {
                    browsers.remove(i);
                    break;
                }
            }
            JsonObject b = new JsonObject();
            b.addProperty("userId", viewer);
            b.addProperty("browseTime", now());
            browsers.add(b);
            post.addProperty("browses", browsers.size());
        }
        return null;
    }

    private static Object browserList(Call call) throws AppError {
        call.user();
        JsonObject post = existingPost(call);
        List<JsonObject> all = new ArrayList<>();
        synchronized (POSTS) {
            for (JsonElement e : post.getAsJsonArray("browsers")) {
                JsonObject b = userInfo.apply(e.getAsJsonObject().get("userId").getAsString()).deepCopy();
                b.addProperty("browseTime", e.getAsJsonObject().get("browseTime").getAsString());
                all.add(0, b);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("browserCount", all.size());
        data.add("browsers", AppServer.GSON.toJsonTree(page(all, call, data)));
        return data;
    }

    /** A comment or praise entry as the post's owner receives it. */
    private static JsonObject received(JsonObject post, String fromUserId) {
        JsonObject from = userInfo.apply(fromUserId);
        JsonObject r = new JsonObject();
        r.addProperty("userId", fromUserId);
        for (String f : new String[]{"nickName", "thumbnail", "portrait", "userType"}) {
            if (from.has(f)) {
                r.add(f, from.get(f));
            }
        }
        r.addProperty("postId", post.get("postId").getAsString());
        for (String f : new String[]{"gameId", "gameName", "posttag", "IsRoleAnonymous"}) {
            if (post.has(f)) {
                r.add(f, post.get(f));
            }
        }
        r.addProperty("postContent", post.has("content") ? post.get("content").getAsString() : "");
        JsonArray pictures = post.getAsJsonArray("pictures");
        if (pictures.size() > 0 && pictures.get(0).getAsJsonObject().has("small")) {
            r.add("postPicUrl", pictures.get(0).getAsJsonObject().get("small"));
        }
        JsonArray owner = new JsonArray();
        owner.add(userInfo.apply(post.get("userId").getAsString()));
        r.add("postUserInfo", owner);
        r.addProperty("time", now());
        return r;
    }

    private static Object praisePost(Call call) throws AppError {
        String viewer = call.user();
        JsonObject post = existingPost(call);
        boolean praised;
        synchronized (POSTS) {
            JsonArray praisers = post.getAsJsonArray("praisers");
            com.google.gson.JsonPrimitive me = new com.google.gson.JsonPrimitive(viewer);
            praised = !praisers.contains(me);
            if (praised) {
                praisers.add(me);
            } else {
                praisers.remove(me);
            }
            post.addProperty("praises", praisers.size());
        }
        if (praised) {
            listOf(PRAISES, post.get("userId").getAsString()).add(received(post, viewer));
            tell(ChatSessionStub.PRAISE_USER, post.get("userId").getAsString(), viewer, "赞了你的帖子");
        }
        return null;
    }

    private static Object closePost(Call call) throws AppError {
        String viewer = call.user();
        JsonObject post = existingPost(call);
        if (!viewer.equals(post.get("userId").getAsString())) {
            throw new AppError(-1, "只能关闭自己的帖子");
        }
        synchronized (POSTS) {
            post.addProperty("postStatus", 0);
        }
        return null;
    }

    private static Object setHot(Call call, int hot) throws AppError {
        call.user();
        JsonObject post = existingPost(call);
        synchronized (POSTS) {
            post.addProperty("ishot", hot);
        }
        return null;
    }

    private static Object report(Call call, String subject) throws AppError {
        JsonObject r = new JsonObject();
        r.addProperty("reporter", call.user());
        r.addProperty(subject, call.str(subject));
        r.addProperty("type", intParam(call, "type", 0));
        r.addProperty("memo", call.str("memo"));
        synchronized (REPORTS) {
            REPORTS.add(r);
        }
        return null;
    }

    private static Object sign(Call call) throws AppError {
        String userId = call.user();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (today.equals(SIGNED.put(userId, today))) {
            throw new AppError(-1, "今天已经签到过了");
        }
        JsonObject data = new JsonObject();
        data.addProperty("experience", SIGN_EXPERIENCE);
        data.addProperty("soap", SIGN_SOAP);
        return data;
    }

    /** The user's received comments or praises, newest first, by pageNo (from 1) and pageSize. */
    private static Object received(Call call, Map<String, List<JsonObject>> store, String key) throws AppError {
        List<JsonObject> all = new ArrayList<>(listOf(store, call.user()));
        java.util.Collections.reverse(all);
        int size = Math.max(1, intParam(call, "pageSize", PAGE_SIZE));
        int from = (Math.max(1, intParam(call, "pageNo", 1)) - 1) * size;
        JsonObject data = new JsonObject();
        data.add(key, AppServer.GSON.toJsonTree(from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size))));
        data.addProperty("pageContext", String.valueOf(Math.min(all.size(), from + size)));
        return data;
    }

    private static Map<String, String> friendsOf(String userId) {
        return FRIENDS.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
    }

    private static Object buddies(Call call) throws AppError {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> f : friendsOf(call.user()).entrySet()) {
            JsonObject b = userInfo.apply(f.getKey()).deepCopy();
            b.addProperty("memo", f.getValue());
            list.add(b);
        }
        JsonObject data = new JsonObject();
        data.add("buddies", list);
        return data;
    }

    private static Object deleteFriend(Call call) throws AppError {
        String userId = call.user();
        String other = call.str("targetUserId");
        if (other == null || friendsOf(userId).remove(other) == null) {
            throw new AppError(-1, "对方不是您的好友");
        }
        friendsOf(other).remove(userId);
        return null;
    }

    private static Object setMemo(Call call) throws AppError {
        String userId = call.user();
        String other = call.str("userId");
        Map<String, String> friends = friendsOf(userId);
        if (other == null || !friends.containsKey(other)) {
            throw new AppError(-1, "对方不是您的好友");
        }
        friends.put(other, call.str("memo") == null ? "" : call.str("memo"));
        return null;
    }

    private static Object sendFriendRequest(Call call) throws AppError {
        String from = call.user();
        String to = call.str("userId");
        JsonObject post = post(call.str("postId"));
        if (to == null && post != null) {
            to = post.get("userId").getAsString();
        }
        if (to == null || to.equals(from)) {
            throw new AppError(-1, "不能向自己发送好友申请");
        }
        JsonObject r = userInfo.apply(from).deepCopy();
        r.addProperty("reqId", String.valueOf(newId()));
        r.addProperty("userId", from);
        r.addProperty("roleId", call.str("roleId"));
        r.addProperty("postId", call.str("postId"));
        r.addProperty("gameId", intParam(call, "gameId", 0));
        r.addProperty("areaId", intParam(call, "areaId", 0));
        r.addProperty("serverId", intParam(call, "serverId", 0));
        r.addProperty("handleResult", 0);
        listOf(REQUESTS, to).add(r);
        tell(ChatSessionStub.FRIEND_REQUEST_USER, to, from, "请求加你为好友");
        if (post != null) {
            synchronized (POSTS) {
                post.addProperty("applicants", post.get("applicants").getAsInt() + 1);
            }
        }
        return null;
    }

    private static Object pushedRequests(Call call) throws AppError {
        List<JsonObject> all = new ArrayList<>(listOf(REQUESTS, call.user()));
        java.util.Collections.reverse(all);
        JsonObject data = new JsonObject();
        data.add("requests", AppServer.GSON.toJsonTree(page(all, call, data)));
        return data;
    }

    /** Agrees (1) to or refuses (2) the pending request whose field has the value; agreeing makes both friends. */
    private static Object processRequest(Call call, String field, String value) throws AppError {
        String userId = call.user();
        int result = intParam(call, "handleResult", 0);
        if (result != 1 && result != 2) {
            throw new AppError(-1, "handleResult must be 1 or 2");
        }
        for (JsonObject r : new ArrayList<>(listOf(REQUESTS, userId))) {
            if (value != null && value.equals(r.get(field).getAsString()) && r.get("handleResult").getAsInt() == 0) {
                r.addProperty("handleResult", result);
                if (result == 1) {
                    String other = r.get("userId").getAsString();
                    friendsOf(userId).putIfAbsent(other, "");
                    friendsOf(other).putIfAbsent(userId, "");
                }
                return null;
            }
        }
        throw new AppError(-1, "好友申请不存在或已处理");
    }
}
