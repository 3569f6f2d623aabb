/*
 * Stand-in, not the project's code: the app server's actions behind the "me" screens (profile and
 * card, roles and their templates, badges, rankings, settings, feedback, version check, uploads)
 * and the post details they open (fresh news, friend-finding and feud posts, comments, praises,
 * votes, talks), over the posts, friends and requests the social actions keep.
 * It keeps in memory what the app sends and answers from it; it starts empty. Games, their areas,
 * servers and form templates, and the published app version, come from a run's seed (load).
 * Uploaded pictures are served back from http://files.service.example/pic/<picId>; a user without a
 * picture of their own is shown the default avatar, served there as well.
 */
package stub.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import javax.imageio.ImageIO;

import stub.HttpStub;
import stub.app.AppServer.AppError;
import stub.app.AppServer.Call;
import stub.gask.GaskStub;

public final class PersonalActions {
    public static final String FILES_HOST = "files.service.example";
    /** Success without data, as the app counts it. */
    static final long NO_DATA = -10297076L;
    static final int PAGE_SIZE = 10;
    /** Fields every request carries; they are not part of what is stored. */
    private static final String[] COMMON = {"appId", "clientVersion", "endpointOS", "context", "deviceId", "locale", "BpeSessionId"};

    /** userId -> the user's profile, as the app sent it (UserInfo fields). */
    public static final Map<String, JsonObject> USERS = CoreActions.USERS;
    /** roleId -> role (RoleInfo fields plus its owner's userId). */
    public static final Map<String, JsonObject> ROLES = Collections.synchronizedMap(new LinkedHashMap<>());
    /** gameId -> game with its areaList (from the seed). */
    public static final Map<Integer, JsonObject> GAMES = Collections.synchronizedMap(new LinkedHashMap<>());
    /** "gameId:type" -> form template {fields} (from the seed). */
    public static final Map<String, JsonObject> TEMPLATES = new ConcurrentHashMap<>();
    /** userId -> the user's badges (GetUserBedgeListResponse.Bedge fields). */
    public static final Map<String, List<JsonObject>> BADGES = new ConcurrentHashMap<>();
    /** Post types as the app routes them: 0 find-friend post, 2 fresh news, 3 feud post. */
    static final int FRIEND_POST = 0;
    static final int FRESH_POST = 2;
    static final int FEUD_POST = 3;
    /*
     * The posts, friends and friend requests are the social actions' (they publish and list posts
     * and handle requests); install() points these at the social actions' stores.
     */
    /** Posts, newest last: postId -> post (postType, userId, praisers, browsers, remarks count, pictures ...). */
    public static Map<String, JsonObject> posts = new LinkedHashMap<>();
    /** userId -> (friendId -> memo). */
    public static Map<String, Map<String, String>> friends = new ConcurrentHashMap<>();
    /** Friend requests to a user: userId -> {reqId, userId (sender), roleId, postId, handleResult}. */
    public static Map<String, List<JsonObject>> requests = new ConcurrentHashMap<>();
    /** Told of each stored upload: picId and its {small, middle, large, square}. */
    public static BiConsumer<String, JsonObject> uploaded = (picId, file) -> { };
    /** Told of each comment; by itself it counts the comment on its post. */
    public static RemarkListener remarked = (postId, fromUserId, content, replyTo, replyToName) -> {
        synchronized (posts) {
            JsonObject post = posts.get(postId);
            if (post != null) {
                post.addProperty("remarks", intOf(post, "remarks") + 1);
            }
        }
    };
    /** The comments of each post, oldest first. */
    static final Map<String, List<JsonObject>> REMARKS = new ConcurrentHashMap<>();
    public static final List<JsonObject> FEEDBACK = Collections.synchronizedList(new ArrayList<>());
    public static final List<JsonObject> GET_BACK_REQUESTS = Collections.synchronizedList(new ArrayList<>());
    static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<>();
    /** The picId of the default avatar. */
    static final String DEFAULT_AVATAR = "avatar";
    static final Map<String, String> VALIDATE_TEXTS = new ConcurrentHashMap<>();
    /** The newest published app version {versionCode, newVersion, downloadUrl, changeText}, or null. */
    public static volatile JsonObject latestVersion;

    private static final AtomicLong IDS = new AtomicLong(1000);
    private static final Random RANDOM = new Random();

    private PersonalActions() {
    }

    /**
     * A run's seed: {"games":[{gameId, gameName, ..., areaList:[...], templates:{"1":{fields}}}],
     * "appVersion":{versionCode, newVersion, downloadUrl, changeText}}. Parts it lacks stay empty.
     */
    public static void load(JsonObject seed) {
        if (seed.has("games")) {
            for (JsonElement e : seed.getAsJsonArray("games")) {
                JsonObject game = e.getAsJsonObject().deepCopy();
                int gameId = game.get("gameId").getAsInt();
                if (game.has("templates")) {
                    for (Map.Entry<String, JsonElement> t : game.remove("templates").getAsJsonObject().entrySet()) {
                        TEMPLATES.put(gameId + ":" + t.getKey(), t.getValue().getAsJsonObject());
                    }
                }
                GAMES.put(gameId, game);
            }
        }
        if (seed.has("appVersion")) {
            latestVersion = seed.getAsJsonObject("appVersion");
        }
    }

    public static void install() {
        posts = SocialActions.POSTS;
        friends = SocialActions.FRIENDS;
        requests = SocialActions.REQUESTS;
        uploaded = SocialActions.PICTURES::put;
        remarked = SocialActions::addRemark;
        SocialActions.userInfo = PersonalActions::briefUser;
        PICTURES.computeIfAbsent(DEFAULT_AVATAR, id -> greySquare());
        HttpStub.register(FILES_HOST, ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] data = path.startsWith("/pic/") ? PICTURES.get(path.substring(5)) : null;
            if (data == null) {
                HttpStub.reply(ex, 404, "not found");
            } else {
                HttpStub.reply(ex, 200, "image/jpeg", data);
            }
        });

        // profile and card
        AppServer.register("getUserInfo", call -> {
            call.user();
            JsonObject user = USERS.get(call.str("userId"));
            if (user == null) {
                throw new AppError(NO_DATA, "");
            }
            return withAvatar(withLevel(user.deepCopy()));
        });
        AppServer.register("createUserInfo", PersonalActions::saveUserInfo);
        AppServer.register("updateUserInfo", PersonalActions::saveUserInfo);
        AppServer.register("queryNameCardInfo", PersonalActions::queryNameCardInfo);
        AppServer.register("sendFriendRequestDirectly", call -> {
            String me = call.user();
            String to = call.str("userId");
            if (to == null || !USERS.containsKey(to)) {
                throw new AppError(-1, "用户不存在");
            }
            if (to.equals(me) || isFriend(me, to)) {
                throw new AppError(-1, "已是好友");
            }
            JsonObject req = briefUser(me);
            req.addProperty("reqId", nextId());
            req.addProperty("userId", me);
            req.add("roleId", null);
            req.add("postId", null);
            req.addProperty("handleResult", 0);
            requests.computeIfAbsent(to, k -> Collections.synchronizedList(new ArrayList<>())).add(req);
            SocialActions.tell(stub.chat.ChatSessionStub.FRIEND_REQUEST_USER, to, me, "请求加你为好友");
            return null;
        });
        AppServer.register("sendUserFeedback", call -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("userId", call.user());
            feedback.addProperty("feedback", call.str("feedback"));
            feedback.addProperty("time", now());
            FEEDBACK.add(feedback);
            return null;
        });
        AppServer.register("checkClientVersion", call -> {
            JsonObject reply = new JsonObject();
            JsonObject latest = latestVersion;
            int sent = parseInt(call.str("versionCode"), 0);
            boolean newer = latest != null && latest.get("versionCode").getAsInt() > sent;
            reply.addProperty("needUpgrade", newer ? 1 : 0);
            if (newer) {
                reply.add("newVersion", latest.get("newVersion"));
                reply.add("downloadUrl", latest.get("downloadUrl"));
                reply.add("changeText", latest.get("changeText"));
            }
            return reply;
        });
        AppServer.register("uploadFile", PersonalActions::upload);
        AppServer.register("uploadHeadPortrait", call -> {
            JsonObject reply = upload(call);
            JsonObject user = userRecord(call.user());
            user.add("picId", reply.get("picId"));
            user.add("portrait", reply.getAsJsonObject("file").get("large"));
            user.add("thumbnail", reply.getAsJsonObject("file").get("small"));
            return reply;
        });

        // roles and templates
        AppServer.register("getGameList", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject game : snapshot(GAMES.values())) {
                JsonObject g = game.deepCopy();
                g.remove("areaList");
                int roles = 0;
                for (JsonObject role : snapshot(ROLES.values())) {
                    if (role.get("gameId").getAsInt() == game.get("gameId").getAsInt()) {
                        roles++;
                    }
                }
                g.addProperty("roleCount", roles);
                list.add(g);
            }
            JsonObject reply = new JsonObject();
            reply.add("gameList", list);
            return reply;
        });
        AppServer.register("getServerList", call -> {
            JsonArray list = new JsonArray();
            JsonObject game = GAMES.get(parseInt(call.str("gameId"), -1));
            if (game != null) {
                list.add(game);
            }
            JsonObject reply = new JsonObject();
            reply.add("gameList", list);
            return reply;
        });
        AppServer.register("getTemplate", call -> {
            JsonObject template = TEMPLATES.get(call.str("gameId") + ":" + call.str("type"));
            if (template != null) {
                return template;
            }
            JsonObject empty = new JsonObject();
            empty.add("fields", new JsonArray());
            return empty;
        });
        AppServer.register("checkRoleInfoExist", call -> {
            String me = call.user();
            JsonObject reply = new JsonObject();
            JsonObject role = findRole(parseInt(call.str("gameId"), -1), parseInt(call.str("areaId"), -1),
                    parseInt(call.str("serverId"), -1), call.str("roleName"));
            reply.addProperty("isExist", role == null ? 0 : 1);
            reply.addProperty("isBind", role != null && !me.equals(role.get("userId").getAsString()) ? 1 : 0);
            if (role != null) {
                reply.add("roleId", role.get("roleId"));
                reply.add("roleName", role.get("roleName"));
                reply.add("roleExtInfo", role.get("roleExtInfo"));
            }
            return reply;
        });
        AppServer.register("createRoleInfo", PersonalActions::createRole);
        AppServer.register("queryRoleInfo", call -> {
            call.user();
            String userId = call.str("userId");
            int gameId = parseInt(call.str("gameId"), -1);
            int areaId = parseInt(call.str("areaId"), -1);
            int serverId = parseInt(call.str("serverId"), -1);
            String roleId = call.str("roleId");
            JsonArray list = new JsonArray();
            for (JsonObject role : snapshot(ROLES.values())) {
                if ((userId == null || userId.equals(role.get("userId").getAsString()))
                        && (gameId == -1 || gameId == role.get("gameId").getAsInt())
                        && (areaId == -1 || areaId == role.get("areaId").getAsInt())
                        && (serverId == -1 || serverId == role.get("serverId").getAsInt())
                        && (roleId == null || "-1".equals(roleId) || roleId.equals(role.get("roleId").getAsString()))) {
                    list.add(role);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("roleList", list);
            return reply;
        });
        AppServer.register("updateRoleInfo", PersonalActions::updateRoles);
        AppServer.register("deleteRoleInfo", call -> {
            String me = call.user();
            JsonArray ids = call.params.has("roleIds") ? call.params.getAsJsonArray("roleIds") : new JsonArray();
            for (JsonElement id : ids) {
                ownRole(me, id.getAsString());
            }
            for (JsonElement id : ids) {
                ROLES.remove(id.getAsString());
            }
            return null;
        });
        AppServer.register("getRandomValidateText", call -> {
            call.user();
            String roleId = call.str("roleId");
            if (roleId == null || !ROLES.containsKey(roleId)) {
                throw new AppError(-1, "角色不存在");
            }
            String text = "VC" + (100000 + RANDOM.nextInt(900000));
            VALIDATE_TEXTS.put(roleId, text);
            JsonObject reply = new JsonObject();
            reply.addProperty("randomText", text);
            return reply;
        });
        AppServer.register("sendGetBackRoleRequest", call -> {
            String me = call.user();
            String roleId = call.str("roleId");
            if (roleId == null || !ROLES.containsKey(roleId)) {
                throw new AppError(-1, "角色不存在");
            }
            JsonObject request = stored(call.params);
            request.addProperty("userId", me);
            request.addProperty("validateText", VALIDATE_TEXTS.get(roleId));
            request.addProperty("time", now());
            GET_BACK_REQUESTS.add(request);
            return null;
        });

        // badges and rankings
        AppServer.register("getBedgeList", call -> {
            call.user();
            List<JsonObject> badges = BADGES.getOrDefault(call.str("userId"), Collections.emptyList());
            JsonArray list = new JsonArray();
            int achieved = 0;
            for (JsonObject badge : badges) {
                list.add(badge);
                if (badge.has("bedgeStatus") && badge.get("bedgeStatus").getAsInt() == 1) {
                    achieved++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("achiveNum", achieved);
            reply.add("bedgeList", list);
            return reply;
        });
        AppServer.register("setDefaultBedge", call -> {
            String me = call.user();
            String bedgeId = call.str("bedgeId");
            JsonObject chosen = null;
            for (JsonObject badge : BADGES.getOrDefault(me, Collections.emptyList())) {
                if (badge.get("bedgeId").getAsString().equals(bedgeId) && badge.get("bedgeStatus").getAsInt() == 1) {
                    chosen = badge;
                }
            }
            if (chosen == null) {
                throw new AppError(-1, "尚未获得该徽章");
            }
            for (JsonObject badge : BADGES.get(me)) {
                badge.addProperty("isDefault", badge == chosen ? 1 : 0);
            }
            JsonObject user = userRecord(me);
            user.add("bedgeUrl", chosen.get("bedgeUrl50"));
            user.add("bedgeName", chosen.get("bedgeName"));
            return null;
        });
        AppServer.register("getLevelList", call -> ranking(call, "experience", "level"));
        AppServer.register("getWealthList", call -> ranking(call, "soap", "soap"));

        // post details (the posts themselves are published and listed by the social actions)
        AppServer.register("getFreshPostDetail", call -> {
            String me = call.user();
            JsonObject post = post(call.str("postId"), FRESH_POST, FEUD_POST);
            JsonObject detail;
            synchronized (posts) {
                detail = post.deepCopy();
            }
            JsonArray praisers = praisers(detail);
            JsonArray names = new JsonArray();
            for (JsonElement id : praisers) {
                names.add(nickName(id.getAsString()));
            }
            detail.add("praiseUserId", praisers);
            detail.add("praiseUserNickName", names);
            detail.addProperty("praises", praisers.size());
            detail.addProperty("praiseStatus", praisers.contains(new JsonPrimitive(me)) ? 1 : -1);
            detail.addProperty("browses", browsers(detail).size());
            detail.remove("praisers");
            detail.remove("browsers");
            JsonArray author = new JsonArray();
            author.add(briefUser(detail.get("userId").getAsString()));
            detail.add("freshuserInfo", author);
            if (detail.has("pictures")) {
                detail.add("freshpictures", detail.get("pictures"));
            }
            return detail;
        });
        AppServer.register("getPraiseList", call -> {
            call.user();
            JsonObject post = post(call.str("postId"));
            List<JsonObject> rows = new ArrayList<>();
            synchronized (posts) {
                JsonArray praisers = praisers(post);
                for (int i = praisers.size() - 1; i >= 0; i--) {
                    String userId = praisers.get(i).getAsString();
                    JsonObject row = briefUser(userId);
                    JsonObject user = USERS.get(userId);
                    if (user != null && user.has("signature")) {
                        row.add("signature", user.get("signature"));
                    }
                    rows.add(row);
                }
            }
            JsonObject reply = page(rows, call.str("pageContext"), "praises");
            reply.addProperty("praiseCount", rows.size());
            return reply;
        });
        AppServer.register("getRemarks", call -> {
            post(call.str("postId"));
            return page(new ArrayList<>(remarksOf(call.str("postId"))), call.str("pageContext"), "remarks");
        });
        AppServer.register("remarkOn", call -> {
            String me = call.user();
            String postId = call.str("postId");
            post(postId);
            String content = call.str("content");
            if (content == null || content.trim().isEmpty()) {
                throw new AppError(-1, "内容不能为空");
            }
            JsonObject remark = briefUser(me);
            remark.addProperty("remarkId", nextId());
            remark.addProperty("content", content);
            remark.addProperty("time", now());
            String replyTo = call.str("replyTo");
            String replyToName = null;
            if (replyTo != null && !"-1".equals(replyTo)) {
                replyToName = nickName(replyTo);
                remark.addProperty("replyTo", replyTo);
                remark.addProperty("replyToName", replyToName);
            }
            remarksOf(postId).add(remark);
            remarked.remarked(postId, me, content, replyTo, replyToName);
            JsonObject reply = new JsonObject();
            reply.addProperty("experience", 0);
            reply.addProperty("soap", 0);
            return reply;
        });
        AppServer.register("deleteRemarkPostOwner", call -> {
            String me = call.user();
            String remarkId = call.str("remarkId");
            for (Map.Entry<String, List<JsonObject>> entry : REMARKS.entrySet()) {
                for (JsonObject remark : snapshot(entry.getValue())) {
                    if (remark.get("remarkId").getAsString().equals(remarkId)) {
                        JsonObject post = post(entry.getKey());
                        if (!me.equals(post.get("userId").getAsString())) {
                            throw new AppError(-1, "只有楼主可以删除评论");
                        }
                        entry.getValue().remove(remark);
                        synchronized (posts) {
                            post.addProperty("remarks", Math.max(0, intOf(post, "remarks") - 1));
                        }
                        return null;
                    }
                }
            }
            throw new AppError(-1, "评论不存在");
        });

        // friend-finding posts
        AppServer.register("getFriendPostDetail", call -> {
            call.user();
            JsonObject post = post(call.str("postId"), FRIEND_POST);
            JsonObject detail;
            synchronized (posts) {
                detail = post.deepCopy();
            }
            detail.addProperty("browses", browsers(detail).size());
            detail.remove("praisers");
            detail.remove("browsers");
            int applicants = 0;
            int accepts = 0;
            int processed = 0;
            for (JsonObject req : requestsFor(detail)) {
                applicants++;
                int result = req.get("handleResult").getAsInt();
                accepts += result == 1 ? 1 : 0;
                processed += result != 0 ? 1 : 0;
            }
            detail.addProperty("applicants", applicants);
            detail.addProperty("accepts", accepts);
            detail.addProperty("processed", processed);
            JsonArray author = new JsonArray();
            author.add(briefUser(detail.get("userId").getAsString()));
            detail.add("userInfo", author);
            return detail;
        });
        AppServer.register("getFriendRequestList", call -> {
            call.user();
            JsonObject post = post(call.str("postId"), FRIEND_POST);
            int status = parseInt(call.str("requestStatus"), -1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject req : requestsFor(post)) {
                int result = req.get("handleResult").getAsInt();
                if (status == -1 || status == result) {
                    JsonObject row = briefUser(req.get("userId").getAsString());
                    row.add("reqId", req.get("reqId"));
                    row.add("roleId", req.get("roleId"));
                    JsonObject role = req.has("roleId") && !req.get("roleId").isJsonNull() ? ROLES.get(req.get("roleId").getAsString()) : null;
                    if (role != null) {
                        row.add("gameId", role.get("gameId"));
                        row.add("areaId", role.get("areaId"));
                        row.add("serverId", role.get("serverId"));
                    }
                    row.addProperty("handleResult", result);
                    rows.add(row);
                }
            }
            return page(rows, call.str("pageContext"), "requests");
        });

        // feud posts: votes and talks are kept on the post
        AppServer.register("getForumPostDetails", call -> {
            String me = call.user();
            JsonObject post = post(call.str("postId"), FEUD_POST);
            JsonObject detail;
            synchronized (posts) {
                detail = post.deepCopy();
            }
            detail.addProperty("browses", browsers(detail).size());
            detail.remove("praisers");
            detail.remove("browsers");
            JsonObject votes = detail.has("votes") ? (JsonObject) detail.remove("votes") : new JsonObject();
            int supports = supports(votes);
            detail.addProperty("supports", supports);
            detail.addProperty("nonsupports", votes.size() - supports);
            detail.addProperty("supportStatus", votes.has(me) ? (votes.get(me).getAsInt() == 1 ? 1 : 2) : 0);
            if (!detail.has("talks")) {
                detail.add("talks", new JsonArray());
            }
            return detail;
        });
        AppServer.register("publishTalk", call -> {
            String me = call.user();
            JsonObject post = post(call.str("postId"), FEUD_POST);
            JsonArray content = new JsonArray();
            if (call.params.has("content")) {
                for (JsonElement e : call.params.getAsJsonArray("content")) {
                    JsonObject part = e.getAsJsonObject().deepCopy();
                    if (part.has("picId")) {
                        String url = pictureUrl(part.get("picId").getAsString());
                        part.addProperty("small", url);
                        part.addProperty("middle", url);
                        part.addProperty("large", url);
                    }
                    content.add(part);
                }
            }
            JsonObject talk = new JsonObject();
            talk.addProperty("userId", me);
            talk.addProperty("time", now());
            talk.add("content", content);
            synchronized (posts) {
                if (!post.has("talks")) {
                    post.add("talks", new JsonArray());
                }
                post.getAsJsonArray("talks").add(talk);
            }
            return null;
        });
        AppServer.register("poll", call -> {
            String me = call.user();
            JsonObject post = post(call.str("postId"), FEUD_POST);
            JsonObject reply = new JsonObject();
            synchronized (posts) {
                if (!post.has("votes")) {
                    post.add("votes", new JsonObject());
                }
                JsonObject votes = post.getAsJsonObject("votes");
                if (votes.has(me)) {
                    throw new AppError(-1, "已经投过票了");
                }
                votes.addProperty(me, parseInt(call.str("pollStatus"), 0) == 1 ? 1 : 0);
                int supports = supports(votes);
                reply.addProperty("supports", supports);
                reply.addProperty("nonsupports", votes.size() - supports);
            }
            return reply;
        });
        AppServer.register("closeForumPost", call -> {
            String me = call.user();
            JsonObject post = post(call.str("postId"), FEUD_POST);
            if (!me.equals(post.get("userId").getAsString())) {
                throw new AppError(-1, "只能关闭自己的帖子");
            }
            synchronized (posts) {
                post.addProperty("postStatus", 1);
            }
            return null;
        });

        // post lists of one user
        AppServer.register("getMyPosts", call -> postList(call, true));
        AppServer.register("getRelatedPosts", call -> postList(call, false));
    }

    /** Told of each comment on a post. */
    public interface RemarkListener {
        void remarked(String postId, String fromUserId, String content, String replyTo, String replyToName);
    }
    /** The shared profile record of a user, made on first use. */
    static JsonObject userRecord(String userId) {
        return USERS.computeIfAbsent(userId, id -> {
            JsonObject user = new JsonObject();
            user.addProperty("userId", id);
            return user;
        });
    }

    private static Object saveUserInfo(Call call) throws AppError {
        String me = call.user();
        JsonObject sent = stored(call.params);
        if (call.action.equals("createUserInfo")) {
            String nickName = sent.has("nickName") ? sent.get("nickName").getAsString().trim() : "";
            if (nickName.isEmpty()) {
                throw new AppError(-1, "昵称不能为空");
            }
            for (JsonObject other : USERS.values()) {
                if (other.has("nickName") && nickName.equals(other.get("nickName").getAsString())
                        && !me.equals(other.get("userId").getAsString())) {
                    throw new AppError(-1, "昵称已被使用");
                }
            }
        }
        JsonObject user = userRecord(me);
        // What the server counts (experience, soap, level ...) is not the client's to set.
        for (String counted : new String[]{"experience", "nextExperience", "level", "soap", "dailySoap", "dailyMaxSoap", "userType", "userId"}) {
            sent.remove(counted);
        }
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            user.add(e.getKey(), e.getValue());
        }
        return null;
    }

    private static Object queryNameCardInfo(Call call) throws AppError {
        String me = call.user();
        String userId = call.str("userId");
        JsonObject user = USERS.get(userId);
        if (user == null) {
            throw new AppError(-1, "用户不存在");
        }
        JsonObject info = withAvatar(withLevel(user.deepCopy()));
        if (info.has("birth")) {
            addAgeAndSign(info, info.get("birth").getAsString());
        }
        // the card's Q&A counts, from what the Gask server holds for the user
        String[] counters = {"ask", "accept", "answer", "beaccept"};
        int[] counts = GaskStub.questionCounts(userId);
        for (int k = 0; k < counters.length; k++) {
            info.addProperty(counters[k], counts[k]);
        }
        // the user's id on the Gask server, which keeps its users by the app's user id (its mid)
        info.addProperty("gaskUserId", GaskStub.userId(userId));
        // the user's latest fresh-news post
        JsonObject latest = null;
        synchronized (posts) {
            for (JsonObject post : posts.values()) {
                if (userId.equals(post.get("userId").getAsString()) && intOf(post, "postType") != FRIEND_POST) {
                    latest = post.deepCopy();
                }
            }
        }
        if (latest != null) {
            info.add("postId", latest.get("postId"));
            info.add("postContent", latest.get("content"));
            JsonArray pictures = latest.has("pictures") && latest.get("pictures").isJsonArray() ? latest.getAsJsonArray("pictures") : new JsonArray();
            if (pictures.size() > 0) {
                info.add("postUrl", pictures.get(0).getAsJsonObject().get("small"));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("userInfo", info);
        reply.addProperty("isFriend", isFriend(me, userId) ? 1 : 0);
        String memo = friends.getOrDefault(me, Collections.emptyMap()).get(userId);
        if (memo != null && !memo.isEmpty()) {
            info.addProperty("noteName", memo);
        }
        JsonArray roles = new JsonArray();
        for (JsonObject role : snapshot(ROLES.values())) {
            if (userId.equals(role.get("userId").getAsString())) {
                roles.add(role);
            }
        }
        reply.add("roleList", roles);
        reply.add("expertGameNames", new JsonArray());
        return reply;
    }

    private static JsonObject upload(Call call) throws AppError {
        call.user();
        if (call.body == null || call.body.length == 0) {
            throw new AppError(-1, "没有图片");
        }
        String picId = nextId();
        PICTURES.put(picId, call.body);
        JsonObject file = new JsonObject();
        String url = pictureUrl(picId);
        file.addProperty("small", url);
        file.addProperty("middle", url);
        file.addProperty("large", url);
        file.addProperty("square", url);
        JsonObject reply = new JsonObject();
        reply.addProperty("picId", picId);
        reply.add("file", file);
        uploaded.accept(picId, file);
        return reply;
    }

    private static Object createRole(Call call) throws AppError {
        String me = call.user();
        JsonObject role = stored(call.params);
        int gameId = role.has("gameId") ? role.get("gameId").getAsInt() : -1;
        JsonObject game = GAMES.get(gameId);
        if (game == null) {
            throw new AppError(-1, "游戏不存在");
        }
        String roleName = role.has("roleName") ? role.get("roleName").getAsString().trim() : "";
        if (roleName.isEmpty()) {
            throw new AppError(-1, "角色名不能为空");
        }
        int areaId = role.has("areaId") ? role.get("areaId").getAsInt() : -1;
        int serverId = role.has("serverId") ? role.get("serverId").getAsInt() : -1;
        if (findRole(gameId, areaId, serverId, roleName) != null) {
            throw new AppError(-1, "角色已被绑定");
        }
        role.addProperty("roleId", nextId());
        role.addProperty("userId", me);
        role.addProperty("roleName", roleName);
        role.addProperty("gameId", gameId);
        role.addProperty("areaId", areaId);
        role.addProperty("serverId", serverId);
        role.add("gameName", game.get("gameName"));
        nameAreaAndServer(role, game);
        boolean first = true;
        for (JsonObject other : snapshot(ROLES.values())) {
            if (me.equals(other.get("userId").getAsString())) {
                first = false;
            }
        }
        role.addProperty("isDefault", first ? 1 : 0);
        if (!role.has("roleExtInfo")) {
            role.add("roleExtInfo", new JsonArray());
        }
        // the integrity the app scored travels as an ext-info entry on create
        for (JsonElement e : role.getAsJsonArray("roleExtInfo")) {
            JsonObject kv = e.getAsJsonObject();
            if ("IntegrityDegree".equals(kv.get("key").getAsString())) {
                role.add("IntegrityDegree", kv.get("value"));
            }
        }
        role.add("screenshotURLs", screenshots(role.remove("rolePicList")));
        ROLES.put(role.get("roleId").getAsString(), role);
        return null;
    }

    private static Object updateRoles(Call call) throws AppError {
        String me = call.user();
        JsonArray infos = call.params.has("roleInfoList") ? call.params.getAsJsonArray("roleInfoList") : new JsonArray();
        JsonArray extInfos = call.params.has("roleExtInfoList") ? call.params.getAsJsonArray("roleExtInfoList") : null;
        JsonArray pics = call.params.has("rolePicList") ? call.params.getAsJsonArray("rolePicList") : null;
        for (JsonElement e : infos) {
            JsonObject sent = e.getAsJsonObject();
            JsonObject role = ownRole(me, sent.get("roleId").getAsString());
            for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
                // the role's place and owner stay as created
                if (!field.getKey().matches("roleId|userId|gameId|gameName|areaId|areaName|serverId|serverName|roleExtInfo|rolePicList|screenshotURLs")) {
                    role.add(field.getKey(), field.getValue());
                }
            }
            String roleId = role.get("roleId").getAsString();
            // ext info and pictures come as the role's whole lists
            if (extInfos != null) {
                JsonArray ext = new JsonArray();
                for (JsonElement x : extInfos) {
                    JsonObject kv = x.getAsJsonObject();
                    if (roleId.equals(kv.get("roleId").getAsString())) {
                        JsonObject keyValue = new JsonObject();
                        keyValue.add("key", kv.get("key"));
                        keyValue.add("value", kv.get("value"));
                        ext.add(keyValue);
                    }
                }
                role.add("roleExtInfo", ext);
            }
            if (pics != null) {
                JsonArray picIds = new JsonArray();
                for (JsonElement p : pics) {
                    JsonObject pic = p.getAsJsonObject();
                    if (roleId.equals(pic.get("roleId").getAsString())) {
                        picIds.add(pic.get("picId"));
                    }
                }
                role.add("screenshotURLs", screenshots(picIds));
            }
        }
        return null;
    }

    private static JsonObject ownRole(String me, String roleId) throws AppError {
        JsonObject role = roleId == null ? null : ROLES.get(roleId);
        if (role == null) {
            throw new AppError(-1, "角色不存在");
        }
        if (!me.equals(role.get("userId").getAsString())) {
            throw new AppError(-1, "不是你的角色");
        }
        return role;
    }

    private static JsonObject findRole(int gameId, int areaId, int serverId, String roleName) {
        for (JsonObject role : snapshot(ROLES.values())) {
            if (role.get("gameId").getAsInt() == gameId && role.get("areaId").getAsInt() == areaId
                    && role.get("serverId").getAsInt() == serverId
                    && role.get("roleName").getAsString().equals(roleName == null ? "" : roleName.trim())) {
                return role;
            }
        }
        return null;
    }

    private static void nameAreaAndServer(JsonObject role, JsonObject game) {
        if (!game.has("areaList")) {
            return;
        }
        for (JsonElement a : game.getAsJsonArray("areaList")) {
            JsonObject area = a.getAsJsonObject();
            if (area.get("areaId").getAsInt() != role.get("areaId").getAsInt()) {
                continue;
            }
            role.add("areaName", area.get("areaName"));
            if (area.has("serverList")) {
                for (JsonElement s : area.getAsJsonArray("serverList")) {
                    JsonObject server = s.getAsJsonObject();
                    if (server.get("serverId").getAsInt() == role.get("serverId").getAsInt()) {
                        role.add("serverName", server.get("serverName"));
                    }
                }
            }
        }
    }

    private static JsonArray screenshots(JsonElement picIds) {
        JsonArray shots = new JsonArray();
        if (picIds == null || !picIds.isJsonArray()) {
            return shots;
        }
        for (JsonElement id : picIds.getAsJsonArray()) {
            String picId = id.getAsString();
            String url = pictureUrl(picId);
            JsonObject shot = new JsonObject();
            shot.addProperty("picId", picId);
            shot.addProperty("small", url);
            shot.addProperty("middle", url);
            shot.addProperty("large", url);
            shots.add(shot);
        }
        return shots;
    }

    /**
     * Level list (by experience) or wealth list (by soap), one page of 20 by pageNo from 1, with
     * the caller's own place.
     */
    private static Object ranking(Call call, String by, String mine) throws AppError {
        String me = call.user();
        List<JsonObject> users = new ArrayList<>(USERS.values());
        users.sort((a, b) -> Integer.compare(intOf(b, by), intOf(a, by)));
        int pageNo = Math.max(1, parseInt(call.str("pageNo"), 1));
        int pageSize = Math.max(1, parseInt(call.str("pageSize"), 20));
        JsonArray list = new JsonArray();
        JsonObject reply = new JsonObject();
        for (int i = 0; i < users.size(); i++) {
            JsonObject user = withLevel(users.get(i).deepCopy());
            if (user.get("userId").getAsString().equals(me)) {
                reply.addProperty("ranking", i + 1);
                reply.add(mine, user.get(mine));
            }
            if (i >= (pageNo - 1) * pageSize && i < pageNo * pageSize) {
                JsonObject row = new JsonObject();
                row.add("userId", user.get("userId"));
                row.add("nickName", user.get("nickName"));
                row.add(by, user.get(by));
                row.add("level", user.get("level"));
                row.addProperty("ranking", i + 1);
                list.add(row);
            }
        }
        reply.add("list", list);
        return reply;
    }

    private static List<JsonObject> remarksOf(String postId) {
        return REMARKS.computeIfAbsent(postId, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static JsonArray praisers(JsonObject post) {
        return post.has("praisers") ? post.getAsJsonArray("praisers") : new JsonArray();
    }

    private static JsonArray browsers(JsonObject post) {
        return post.has("browsers") ? post.getAsJsonArray("browsers") : new JsonArray();
    }

    private static int supports(JsonObject votes) {
        int supports = 0;
        for (Map.Entry<String, JsonElement> vote : votes.entrySet()) {
            supports += vote.getValue().getAsInt();
        }
        return supports;
    }

    /** The friend requests sent to the post's author through this post. */
    private static List<JsonObject> requestsFor(JsonObject post) {
        List<JsonObject> list = new ArrayList<>();
        String postId = post.get("postId").getAsString();
        for (JsonObject req : snapshot(requests.getOrDefault(post.get("userId").getAsString(), Collections.emptyList()))) {
            if (req.has("postId") && !req.get("postId").isJsonNull() && postId.equals(req.get("postId").getAsString())) {
                list.add(req);
            }
        }
        return list;
    }

    /**
     * The caller's posts (mine) or the posts the caller applied to or is named in (related), of
     * the asked postType (0 friend-finding, 1 feud, 2 fresh news), newest first, paged by
     * pageContext.
     */
    private static Object postList(Call call, boolean mine) throws AppError {
        String me = call.user();
        int asked = parseInt(call.str("postType"), 0);
        // -1 (the app's "all types") lists every type
        int postType = asked == -1 ? -1 : asked == 1 ? FEUD_POST : asked == 2 ? FRESH_POST : FRIEND_POST;
        int postStatus = parseInt(call.str("postStatus"), -1);
        int feedbackStatus = parseInt(call.str("FeedbackStatus"), -1);
        String roleId = call.str("roleId");
        List<JsonObject> all;
        synchronized (posts) {
            all = new ArrayList<>();
            for (JsonObject post : posts.values()) {
                all.add(0, post.deepCopy());
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject post : all) {
            int type = post.get("postType").getAsInt();
            if (postType != -1 && type != postType) {
                continue;
            }
            boolean own = me.equals(post.get("userId").getAsString());
            if (mine ? !own : own || !relatedTo(post, me, feedbackStatus)) {
                continue;
            }
            if (mine && postStatus != -1 && intOf(post, "postStatus") != postStatus) {
                continue;
            }
            if (roleId != null && !roleId.isEmpty() && !"-1".equals(roleId)
                    && !(post.has("roleId") && roleId.equals(post.get("roleId").getAsString()))) {
                continue;
            }
            post.addProperty("browses", browsers(post).size());
            post.remove("praisers");
            post.remove("browsers");
            post.remove("votes");
            JsonArray author = new JsonArray();
            author.add(briefUser(post.get("userId").getAsString()));
            post.add(type == FRIEND_POST ? "userInfo" : "freshuserInfo", author);
            JsonObject row = new JsonObject();
            row.add("postId", post.get("postId"));
            row.addProperty("postType", type == FEUD_POST ? 1 : type == FRESH_POST ? 2 : 0);
            row.addProperty("isTop", intOf(post, "isTop"));
            JsonArray one = new JsonArray();
            one.add(post);
            row.add(type == FRIEND_POST ? "friendPost" : type == FEUD_POST ? "forumPost" : "freshPost", one);
            rows.add(row);
        }
        return page(rows, call.str("pageContext"), "posts");
    }

    /**
     * Whether the user applied to the post (with the given handling: 0 waiting, 1 accepted, 2
     * refused; -1 any) or, for feedback -1 or 3, is named in it through one of their roles.
     */
    private static boolean relatedTo(JsonObject post, String userId, int feedbackStatus) {
        for (JsonObject req : requestsFor(post)) {
            if (userId.equals(req.get("userId").getAsString())
                    && (feedbackStatus == -1 || feedbackStatus == req.get("handleResult").getAsInt())) {
                return true;
            }
        }
        if (feedbackStatus != -1 && feedbackStatus != 3) {
            return false;
        }
        JsonElement to = post.get("toRoleInfo");
        if (to != null && to.isJsonArray()) {
            for (JsonElement r : to.getAsJsonArray()) {
                JsonObject named = r.getAsJsonObject();
                JsonObject role = named.has("roleId") ? ROLES.get(named.get("roleId").getAsString()) : null;
                if (role != null && userId.equals(role.get("userId").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** One page of rows from the index pageContext holds; the next page's pageContext, "" at the end. */
    private static JsonObject page(List<JsonObject> rows, String pageContext, String name) {
        int from = Math.max(0, parseInt(pageContext, 0));
        int to = Math.min(rows.size(), from + PAGE_SIZE);
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            list.add(rows.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add(name, list);
        reply.addProperty("pageContext", to < rows.size() ? String.valueOf(to) : "");
        return reply;
    }

    /** The post, which must be of one of the given types (any when none is given). */
    private static JsonObject post(String postId, int... types) throws AppError {
        JsonObject post;
        synchronized (posts) {
            post = postId == null ? null : posts.get(postId);
        }
        boolean typed = types.length == 0;
        for (int type : types) {
            typed |= post != null && intOf(post, "postType") == type;
        }
        if (post == null || !typed) {
            throw new AppError(-1, "帖子不存在");
        }
        return post;
    }

    /** A user's brief info for rows and authors {userId, nickName, thumbnail, portrait, bedgeUrl, level, userType}. */
    public static JsonObject briefUser(String userId) {
        JsonObject brief = new JsonObject();
        brief.addProperty("userId", userId);
        JsonObject user = USERS.get(userId);
        if (user != null) {
            for (String field : new String[]{"nickName", "thumbnail", "portrait", "bedgeUrl", "userType"}) {
                if (user.has(field)) {
                    brief.add(field, user.get(field));
                }
            }
            brief.addProperty("level", levelOf(intOf(user, "experience")));
        }
        return withAvatar(brief);
    }

    /** The user's info, with the default avatar as thumbnail and portrait where the user has no picture. */
    public static JsonObject withAvatar(JsonObject user) {
        for (String field : new String[]{"thumbnail", "portrait"}) {
            JsonElement picture = user.get(field);
            if (picture == null || picture.isJsonNull() || picture.getAsString().isEmpty()) {
                user.addProperty(field, pictureUrl(DEFAULT_AVATAR));
            }
        }
        return user;
    }

    /** The default avatar: a plain grey square, as a JPEG. */
    private static byte[] greySquare() {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int[] grey = new int[96 * 96];
        Arrays.fill(grey, 0xC0C0C0);
        image.setRGB(0, 0, 96, 96, grey, 0, 96);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", jpeg);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return jpeg.toByteArray();
    }

    private static String nickName(String userId) {
        JsonObject user = USERS.get(userId);
        return user != null && user.has("nickName") ? user.get("nickName").getAsString() : "";
    }

    /** Level n needs 100 * n * (n - 1) / 2 experience: 0, 100, 300, 600 ... up to level 15. */
    static int levelOf(int experience) {
        int level = 1;
        while (level < 15 && experience >= 50 * level * (level + 1)) {
            level++;
        }
        return level;
    }

    private static JsonObject withLevel(JsonObject user) {
        int experience = intOf(user, "experience");
        int level = levelOf(experience);
        user.addProperty("experience", experience);
        user.addProperty("level", level);
        user.addProperty("nextExperience", 50 * level * (level + 1));
        for (String counted : new String[]{"soap", "dailySoap", "dailyMaxSoap"}) {
            user.addProperty(counted, intOf(user, counted));
        }
        return user;
    }

    /** Age in whole years and the western star sign, from a "yyyy-MM-dd" birth date. */
    private static void addAgeAndSign(JsonObject info, String birth) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(birth);
            Calendar born = Calendar.getInstance();
            born.setTime(date);
            Calendar today = Calendar.getInstance();
            int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (today.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            info.addProperty("age", Math.max(0, age));
            int month = born.get(Calendar.MONTH);
            int day = born.get(Calendar.DAY_OF_MONTH);
            String[] signs = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
            int[] firstDay = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
            info.addProperty("constellation", signs[day < firstDay[month] ? month : month + 1]);
        } catch (ParseException e) {
            // an unreadable birth date shows no age
        }
    }

    private static JsonObject stored(JsonObject params) {
        JsonObject copy = params.deepCopy();
        for (String common : COMMON) {
            copy.remove(common);
        }
        return copy;
    }

    static String pictureUrl(String picId) {
        return "http://" + FILES_HOST + "/pic/" + picId;
    }

    private static boolean isFriend(String a, String b) {
        return friends.getOrDefault(a, Collections.emptyMap()).containsKey(b);
    }

    private static String nextId() {
        return String.valueOf(IDS.incrementAndGet());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int intOf(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : parseInt(e.getAsString(), 0);
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A copy to walk over while other calls change the store (the synchronized views copy whole). */
    private static <T> List<T> snapshot(java.util.Collection<T> values) {
        return new ArrayList<>(values);
    }
}
