/*
 * Stand-in, not the project's code: the Gask (questions and answers) servers and the
 * account-key log server, for the hosts in stubs/hosts under "# iotaccountkey". It starts empty
 * and keeps in memory what the app sends: users (created at their first Gask login, by mid),
 * questions, answers, uploaded pictures, adoptions, invitations, what each user has seen, and
 * uploaded logs; every reply is computed from that. A seed (loadSeed, or -Dgask.seed=FILE for
 * the start command) can add the game list and users. The new-answer poll (CometHandler.ashx)
 * is held until something new happens on the question, or HOLD_MILLIS.
 */
package stub.gask;

import com.sun.net.httpserver.HttpExchange;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.InflaterOutputStream;

import javax.imageio.ImageIO;

import stub.HttpStub;

public final class GaskStub {
    public static final String[] HOSTS = {"null.ask.gask.example", "null.ask.service.example",
            "null.ask.example", "null.ask.vendor.example", "gask.example", "yaoshi.example"};
    static final long HOLD_MILLIS = 20000;
    private static final String IMAGE_BASE = "http://gask.example/upload/";
    /** The cover of a question's show type, sent with its show pictures: one plain picture for every type. */
    private static final String TYPE_COVER = "showtype.jpg";

    static final class User {
        int id;
        String mid;
        String nickName;
        boolean gm;
        String expertGameNo = "";
    }

    static final class Question {
        int id;
        int gameNo;
        int userId;
        String content;
        int gold;
        int soap;
        String image = "";
        String advice = "";
        /** The show and filter pictures the asker named (ImageShow01..03, ImageFilter01..03). */
        final Map<String, String> shows = new HashMap<>();
        long createdAt;
        int viewCount;
        int adoptionUserId;
        int adoptionReviewId;
        long adoptedAt;
        final List<Review> reviews = new ArrayList<>();
    }

    static final class Review {
        int id;
        int questionId;
        int userId;
        String content;
        String image = "";
        long createdAt;
    }

    static final class Invitation {
        int questionId;
        int fromUserId;
        long at;
        boolean opened;
    }

    private static final Object LOCK = new Object();
    private static final Map<Integer, User> USERS = new LinkedHashMap<>();
    private static final Map<String, Integer> SESSIONS = new HashMap<>();
    private static final Map<Integer, Question> QUESTIONS = new LinkedHashMap<>();
    private static final Map<Integer, Review> REVIEWS = new HashMap<>();
    /** user id -> question id -> id of the last answer the user has seen there */
    private static final Map<Integer, Map<Integer, Integer>> SEEN = new HashMap<>();
    private static final Map<Integer, List<Invitation>> INVITATIONS = new HashMap<>();
    private static final Map<String, byte[]> IMAGES = new HashMap<>();
    private static final List<JSONObject> GAMES = new ArrayList<>();
    private static final Map<String, List<String>> LOGS = new LinkedHashMap<>();
    private static final List<Map<String, String>> REPORT_LOGS = new ArrayList<>();
    private static final List<String> LOG_FLAGS = new ArrayList<>();
    private static int nextId = 1000;

    private GaskStub() {
    }

    public static void install() throws IOException {
        for (String host : HOSTS) {
            HttpStub.register(host, GaskStub::handle);
        }
        String seed = System.getProperty("gask.seed");
        if (seed != null) {
            loadSeed(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
        }
    }

    /** {"games":[{"id":"89","name":"...","isdefault":true}], "users":[{"mid":"..","NickName":"..","IsGM":false,"ExpertGameNo":"89"}]} */
    public static void loadSeed(String json) {
        JSONObject seed = JSONObject.parseObject(json);
        synchronized (LOCK) {
            JSONArray games = seed.getJSONArray("games");
            for (int i = 0; games != null && i < games.size(); i++) {
                GAMES.add(games.getJSONObject(i));
            }
            JSONArray users = seed.getJSONArray("users");
            for (int i = 0; users != null && i < users.size(); i++) {
                JSONObject u = users.getJSONObject(i);
                User user = userByMid(u.getString("mid"));
                user.nickName = u.containsKey("NickName") ? u.getString("NickName") : user.nickName;
                user.gm = u.getBooleanValue("IsGM");
                user.expertGameNo = u.containsKey("ExpertGameNo") ? u.getString("ExpertGameNo") : "";
            }
        }
    }

    /** Forgets everything (tests start from an empty server). */
    public static void reset() {
        synchronized (LOCK) {
            USERS.clear();
            SESSIONS.clear();
            QUESTIONS.clear();
            REVIEWS.clear();
            SEEN.clear();
            INVITATIONS.clear();
            IMAGES.clear();
            GAMES.clear();
            LOGS.clear();
            REPORT_LOGS.clear();
            LOG_FLAGS.clear();
            LOCK.notifyAll();
        }
    }

    /** The log lines uploaded under a type, in upload order. */
    public static List<String> uploadedLogs(String type) {
        synchronized (LOCK) {
            return new ArrayList<>(LOGS.getOrDefault(type, Collections.emptyList()));
        }
    }

    /** The ImFlag (the sender's encrypted IMEI) of each log upload, in upload order. */
    public static List<String> logFlags() {
        synchronized (LOCK) {
            return new ArrayList<>(LOG_FLAGS);
        }
    }

    /** Someone answers through another client: what AddMessage.ashx does for that user. */
    public static int answer(String mid, int questionId, String content) {
        synchronized (LOCK) {
            return addReview(userByMid(mid), QUESTIONS.get(questionId), content, "").id;
        }
    }

    /** Someone asks through another client: what AddQuestion.ashx does for that user. */
    public static int ask(String mid, int gameNo, String content) {
        synchronized (LOCK) {
            return addQuestion(userByMid(mid), gameNo, content, 0, 0, "", "").id;
        }
    }

    /** The asker adopts an answer through another client: what AdoptionArticle.ashx does. */
    public static void adopt(String askerMid, int questionId, int reviewId) {
        synchronized (LOCK) {
            Question q = QUESTIONS.get(questionId);
            Review r = REVIEWS.get(reviewId);
            if (q.userId == userByMid(askerMid).id && q.adoptionUserId == 0 && r.questionId == q.id) {
                q.adoptionUserId = r.userId;
                q.adoptionReviewId = r.id;
                q.adoptedAt = System.currentTimeMillis();
                LOCK.notifyAll();
            }
        }
    }

    /** The user id the server gave the mid. */
    public static int userId(String mid) {
        synchronized (LOCK) {
            return userByMid(mid).id;
        }
    }

    /**
     * The mid's counts as its Gask user gives them, in this order: questions asked, those with an
     * adopted answer, questions answered, those where its answer was adopted.
     */
    public static int[] questionCounts(String mid) {
        synchronized (LOCK) {
            JSONObject u = fullUser(userByMid(mid));
            return new int[]{u.getIntValue("CountAsk"), u.getIntValue("CountAccept"),
                    u.getIntValue("CountAnswer"), u.getIntValue("CountAccepted")};
        }
    }

    // ------------------------------------------------------------------ routing

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        byte[] body = HttpStub.body(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> p;
        Map<String, byte[]> files = new HashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            p = new LinkedHashMap<>(HttpStub.params(ex, null));
            parseMultipart(type, body, p, files);
        } else {
            p = HttpStub.params(ex, body);
        }
        if (path.startsWith("/upload/")) {
            byte[] img;
            synchronized (LOCK) {
                img = path.equals("/upload/" + TYPE_COVER) ? typeCover() : IMAGES.get(path.substring("/upload/".length()));
            }
            if (img == null) {
                HttpStub.reply(ex, 404, "no such picture");
            } else {
                HttpStub.reply(ex, 200, "image/jpeg", img);
            }
            return;
        }
        String cookieSession = session(ex);
        User me;
        synchronized (LOCK) {
            me = cookieSession == null ? null : USERS.get(SESSIONS.get(cookieSession));
        }
        if (me != null) {
            // a user id the client did not know yet (0) is the session's user
            for (Map.Entry<String, String> e : p.entrySet()) {
                String key = e.getKey().toLowerCase(Locale.ROOT);
                if ((key.equals("userid") || key.equals("uid")) && intParam(p, e.getKey()) == 0) {
                    e.setValue(String.valueOf(me.id));
                }
            }
        }
        if (path.equals("/comethandler.ashx")) {
            json(ex, poll(p));
            return;
        }
        String reply;
        synchronized (LOCK) {
            switch (path) {
                case "/logincallbackmymobile.ashx":
                    login(ex, p);
                    return;
                case "/handlerv2/getarticles":
                    reply = list(p, q -> q.gameNo == intParam(p, "gameno"));
                    break;
                case "/handlerv2/query":
                    String word = p.getOrDefault("word", "");
                    reply = list(p, q -> (intParam(p, "gameno") <= 0 || q.gameNo == intParam(p, "gameno"))
                            && !word.isEmpty() && q.content.contains(word));
                    break;
                case "/handlerv2/getmyquestion":
                    reply = list(p, q -> q.userId == intParam(p, "UserId"));
                    break;
                case "/handlerv2/getmyreviews":
                    reply = list(p, q -> answered(q, intParam(p, "UserId")));
                    break;
                case "/handlerv2/getmyaccept":
                    reply = list(p, q -> q.userId == intParam(p, "UserId") && q.adoptionUserId > 0);
                    break;
                case "/handlerv2/getmyaccepted":
                    reply = list(p, q -> q.adoptionUserId > 0 && q.adoptionUserId == intParam(p, "UserId"));
                    break;
                case "/handlerv2/getarticle":
                    reply = article(p);
                    break;
                case "/handlerv2/getreviews":
                    reply = reviews(p);
                    break;
                case "/handlerv2/addreportlog":
                    REPORT_LOGS.add(p);
                    reply = envelope(0, "", null).toString();
                    break;
                case "/handlerv2/getusercardinfobymid":
                    reply = userCard(p);
                    break;
                case "/handlerv2/getghomecount":
                    reply = counts(p);
                    break;
                case "/handlerv2/getgamelist":
                    reply = envelope(0, "", new JSONArray(new ArrayList<Object>(GAMES))).toString();
                    break;
                case "/addquestion.ashx":
                    reply = addQuestion(me, p);
                    break;
                case "/addmessage.ashx":
                    reply = addMessage(me, p);
                    break;
                case "/adoptionarticle.ashx":
                    reply = adopt(me, p);
                    break;
                case "/uploadpicture.ashx":
                    reply = upload(me, files.get("capture"));
                    break;
                case "/handlerv2/sendghomemsg":
                    reply = invite(p);
                    break;
                case "/handlerv2/loadghomemsg":
                    reply = invitedList(p);
                    break;
                case "/handlerv2/getrandlist":
                    reply = rankList(p);
                    break;
                case "/handlerv2/getrandlistmy":
                    reply = rankListMy(p);
                    break;
                case "/handlerv2/getnewquestioncount":
                    reply = newQuestionCount(p);
                    break;
                case "/handlerv2/getuserinfo":
                    reply = userInfo(p);
                    break;
                case "/fk/yaoshi/mobilelogserver/sendziplog":
                    reply = logs(p);
                    break;
                default:
                    HttpStub.reply(ex, 404, "no Gask stand-in for " + path);
                    return;
            }
        }
        json(ex, reply);
    }

    private static void json(HttpExchange ex, String text) throws IOException {
        HttpStub.reply(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject envelope(int code, String message, Object data) {
        JSONObject o = new JSONObject();
        o.put("Code", code);
        o.put("Message", message);
        o.put("Data", data);
        return o;
    }

    private static int intParam(Map<String, String> p, String key) {
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) {
                try {
                    return Integer.parseInt(e.getValue().trim());
                } catch (NumberFormatException ignored) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private static String session(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String header : cookies) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("GaskAuth")) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ users

    private static User userByMid(String mid) {
        for (User u : USERS.values()) {
            if (u.mid.equals(mid)) {
                return u;
            }
        }
        User u = new User();
        u.id = ++nextId;
        u.mid = mid;
        u.nickName = "G友" + u.id;
        USERS.put(u.id, u);
        return u;
    }

    private static void login(HttpExchange ex, Map<String, String> p) throws IOException {
        String mid = p.getOrDefault("mid", "");
        String ticket = p.getOrDefault("ticket", "");
        if (mid.isEmpty() || ticket.split("\\.").length != 4) {
            json(ex, envelope(-1, "登录信息无效", null).toString());
            return;
        }
        User u = userByMid(mid);
        String token = u.id + "-" + Long.toHexString(System.nanoTime());
        SESSIONS.put(token, u.id);
        ex.getResponseHeaders().add("Set-Cookie", "GaskAuth=" + token + "; Path=/");
        json(ex, envelope(0, "", simpleUser(u)).toString());
    }

    private static JSONObject simpleUser(User u) {
        JSONObject o = new JSONObject();
        o.put("UserId", u.id);
        o.put("NickName", u.nickName);
        o.put("PhotoHead", "");
        o.put("IsGM", u.gm);
        o.put("IsExpert", !u.expertGameNo.isEmpty());
        o.put("hjyUserId", u.mid);
        o.put("ExpertGameNo", u.expertGameNo);
        return o;
    }

    private static JSONObject fullUser(User u) {
        JSONObject o = simpleUser(u);
        int asked = 0, answered = 0, adopted = 0, accepted = 0;
        for (Question q : QUESTIONS.values()) {
            if (q.userId == u.id) {
                asked++;
                if (q.adoptionUserId > 0) {
                    adopted++;
                }
            }
            if (answered(q, u.id)) {
                answered++;
            }
            if (q.adoptionUserId == u.id) {
                accepted++;
            }
        }
        o.put("CountAsk", asked);
        o.put("CountAccept", adopted);
        o.put("CountAnswer", answered);
        o.put("CountParticipation", asked + answered);
        o.put("CountAccepted", accepted);
        o.put("CountMark", accepted * 10 + answered * 2);
        o.put("ptuserid", u.mid);
        o.put("ptusername", u.nickName);
        return o;
    }

    private static String userCard(Map<String, String> p) {
        User u = userByMid(p.getOrDefault("mid", ""));
        JSONObject data = new JSONObject();
        data.put("ExpertGameNo", u.expertGameNo);
        data.put("IsGM", u.gm);
        data.put("UserId", u.id);
        data.put("NickName", u.nickName);
        return envelope(0, "", data).toString();
    }

    private static String userInfo(Map<String, String> p) {
        User u = USERS.get(intParam(p, "userid"));
        if (u == null) {
            return envelope(-1, "没有这个用户", null).toString();
        }
        JSONObject full = fullUser(u);
        int exp = full.getIntValue("CountMark");
        JSONObject data = new JSONObject();
        data.put("UserId", u.id);
        data.put("NickName", u.nickName);
        data.put("IsGM", u.gm);
        data.put("IsExpertByGame", u.expertGameNo.equals(String.valueOf(intParam(p, "gameNo"))));
        data.put("LogoId", 0);
        data.put("LevelName", "Lv" + (exp / 100 + 1));
        data.put("Exp", exp);
        data.put("NextExp", (exp / 100 + 1) * 100);
        data.put("Money", 0);
        return envelope(0, "", data).toString();
    }

    // ------------------------------------------------------------------ questions

    private static boolean answered(Question q, int userId) {
        for (Review r : q.reviews) {
            if (r.userId == userId) {
                return true;
            }
        }
        return false;
    }

    private static int unseen(Question q, int userId) {
        int seen = SEEN.getOrDefault(userId, Collections.emptyMap()).getOrDefault(q.id, 0);
        int n = 0;
        for (Review r : q.reviews) {
            if (r.id > seen && r.userId != userId) {
                n++;
            }
        }
        return n;
    }

    private static String date(long ms) {
        return "/Date(" + ms + ")/";
    }

    private static JSONObject post(Question q, int viewerId) {
        User author = USERS.get(q.userId);
        JSONObject o = new JSONObject();
        o.put("ID", q.id);
        o.put("FormatTitle", q.content);
        o.put("GameNo", q.gameNo);
        o.put("Gold", q.gold);
        o.put("Soap", q.soap);
        o.put("Status", q.adoptionUserId > 0 ? 1 : 0);
        o.put("AnstwerCount", q.reviews.size());
        o.put("AdoptionUserId", q.adoptionUserId);
        o.put("ViewCount", q.viewCount);
        int news = viewerId > 0 && (q.userId == viewerId || answered(q, viewerId)) ? unseen(q, viewerId) : 0;
        o.put("News", q.userId == viewerId ? news : 0);
        o.put("myreviewnews", q.userId == viewerId ? 0 : news);
        o.put("IsTop", false);
        o.put("IsRecommend", false);
        o.put("IsMeReview", answered(q, viewerId) ? 1 : 0);
        o.put("IsNewReview", news > 0);
        o.put("UserId", q.userId);
        o.put("NickName", author.nickName);
        o.put("CreateDate", date(q.createdAt));
        Review last = q.reviews.isEmpty() ? null : q.reviews.get(q.reviews.size() - 1);
        o.put("LastReviewContent", last == null ? "" : last.content);
        o.put("LastReviewTime", date(last == null ? q.createdAt : last.createdAt));
        o.put("FirstReviewTime", q.reviews.isEmpty() ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(q.reviews.get(0).createdAt));
        o.put("ImgUrl", q.image);
        o.put("BigImgUrl", q.image);
        o.put("Advice", q.advice);
        o.putAll(q.shows);
        o.put("ImgShowStatus", q.shows.containsKey("ImageShow01") ? 1 : 0);
        o.put("ImageShowTypeUrl", q.shows.containsKey("ImageShow01") ? IMAGE_BASE + TYPE_COVER : "");
        o.put("User", fullUser(author));
        if (q.adoptionUserId > 0) {
            User adopted = USERS.get(q.adoptionUserId);
            Review r = REVIEWS.get(q.adoptionReviewId);
            o.put("AdoptionUser", fullUser(adopted));
            JSONObject ar = new JSONObject();
            ar.put("NickName", adopted.nickName);
            ar.put("Content", r == null ? "" : r.content);
            ar.put("ID", q.adoptionReviewId);
            ar.put("ThumbImgUrl", r == null ? "" : r.image);
            ar.put("BigThumbImgUrl", r == null ? "" : r.image);
            o.put("AdoptionReview", ar);
        }
        return o;
    }

    private interface Filter {
        boolean keep(Question q);
    }

    /** Newest first, a page at a time (pageIndex from 0). */
    private static String list(Map<String, String> p, Filter filter) {
        List<Question> all = new ArrayList<>();
        for (Question q : QUESTIONS.values()) {
            if (filter.keep(q)) {
                all.add(q);
            }
        }
        Collections.reverse(all);
        int size = intParam(p, "pagesize") > 0 ? intParam(p, "pagesize") : 20;
        int from = Math.max(0, intParam(p, "pageIndex")) * size;
        JSONArray data = new JSONArray();
        for (int k = from; k < Math.min(all.size(), from + size); k++) {
            data.add(post(all.get(k), intParam(p, "UserId")));
        }
        return envelope(0, "", data).toString();
    }

    private static String article(Map<String, String> p) {
        Question q = QUESTIONS.get(intParam(p, "articleid"));
        if (q == null) {
            return envelope(-1, "问题不存在", null).toString();
        }
        q.viewCount++;
        return envelope(0, "", post(q, intParam(p, "userid"))).toString();
    }

    private static JSONObject comment(Review r) {
        User u = USERS.get(r.userId);
        JSONObject o = new JSONObject();
        o.put("ID", r.id);
        o.put("UserId", u.id);
        o.put("NickName", u.nickName);
        o.put("hjyUserId", u.mid);
        o.put("Content", r.content);
        o.put("FormatContent", r.content);
        o.put("PhotoHead", "");
        o.put("CreateDate", date(r.createdAt));
        o.put("ImageUrl", r.image);
        o.put("ImgUrl", r.image);
        o.put("BigImgUrl", r.image);
        o.put("IsGM", u.gm);
        o.put("ExpertGameNo", u.expertGameNo);
        o.put("PublishIP", "");
        o.put("SubmitSource", 0);
        o.put("User", simpleUser(u));
        return o;
    }

    /**
     * Direction 0: the answers after Lastid (from the first when Lastid is -1); Direction 1: the
     * answers before Lastid (the newest when -1). Oldest first in both. Reading marks them seen.
     */
    private static String reviews(Map<String, String> p) {
        Question q = QUESTIONS.get(intParam(p, "articleid"));
        if (q == null) {
            return envelope(-1, "问题不存在", null).toString();
        }
        int lastId = intParam(p, "Lastid");
        int size = intParam(p, "pageSize") > 0 ? intParam(p, "pageSize") : 20;
        List<Review> page = new ArrayList<>();
        if (intParam(p, "Direction") == 0) {
            for (Review r : q.reviews) {
                if ((lastId <= 0 || r.id > lastId) && page.size() < size) {
                    page.add(r);
                }
            }
        } else {
            for (int k = q.reviews.size() - 1; k >= 0 && page.size() < size; k--) {
                Review r = q.reviews.get(k);
                if (lastId <= 0 || r.id < lastId) {
                    page.add(0, r);
                }
            }
        }
        JSONArray data = new JSONArray();
        int viewer = intParam(p, "userid");
        Map<Integer, Integer> seen = SEEN.computeIfAbsent(viewer, k -> new HashMap<>());
        for (Review r : page) {
            data.add(comment(r));
            if (r.id > seen.getOrDefault(q.id, 0)) {
                seen.put(q.id, r.id);
            }
        }
        return envelope(0, "", data).toString();
    }

    private static Question addQuestion(User u, int gameNo, String content, int gold, int soap, String image, String advice) {
        Question q = new Question();
        q.id = ++nextId;
        q.gameNo = gameNo;
        q.userId = u.id;
        q.content = content;
        q.gold = gold;
        q.soap = soap;
        q.image = image;
        q.advice = advice;
        q.createdAt = System.currentTimeMillis();
        QUESTIONS.put(q.id, q);
        LOCK.notifyAll();
        return q;
    }

    private static String addQuestion(User me, Map<String, String> p) {
        if (me == null) {
            return envelope(-1, "请先登录", null).toString();
        }
        String content = p.getOrDefault("Content", "").trim();
        if (content.isEmpty()) {
            return envelope(-2, "问题内容不能为空", null).toString();
        }
        Question q = addQuestion(me, intParam(p, "gameNo"), content, intParam(p, "gold"), intParam(p, "Soap"),
                p.getOrDefault("Image", ""), p.getOrDefault("Advice", ""));
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().startsWith("ImageShow0") || e.getKey().startsWith("ImageFilter0")) {
                q.shows.put(e.getKey(), e.getValue());
            }
        }
        return envelope(0, "", q.id).toString();
    }

    private static Review addReview(User u, Question q, String content, String image) {
        Review r = new Review();
        r.id = ++nextId;
        r.questionId = q.id;
        r.userId = u.id;
        r.content = content;
        r.image = image;
        r.createdAt = System.currentTimeMillis();
        q.reviews.add(r);
        REVIEWS.put(r.id, r);
        LOCK.notifyAll();
        return r;
    }

    /** The new answer's id comes back in Message (the client reads it from there). */
    private static String addMessage(User me, Map<String, String> p) {
        if (me == null || me.id != intParam(p, "uid")) {
            return envelope(-1, "请先登录", null).toString();
        }
        Question q = QUESTIONS.get(intParam(p, "ArticleId"));
        if (q == null) {
            return envelope(-2, "问题不存在", null).toString();
        }
        String content = p.getOrDefault("Content", "");
        String image = p.getOrDefault("Image", "");
        if (content.trim().isEmpty() && image.isEmpty()) {
            return envelope(-2, "请输入留言内容", null).toString();
        }
        Review r = addReview(me, q, content, image);
        return envelope(0, String.valueOf(r.id), null).toString();
    }

    private static String adopt(User me, Map<String, String> p) {
        Question q = QUESTIONS.get(intParam(p, "ArticleId"));
        Review r = REVIEWS.get(intParam(p, "reviewId"));
        if (me == null || q == null || q.userId != me.id) {
            return envelope(-1, "只有提问者可以采纳", null).toString();
        }
        if (q.adoptionUserId > 0) {
            return envelope(-2, "这个问题已经采纳过答案", null).toString();
        }
        if (r == null || r.questionId != q.id || r.userId != intParam(p, "AdoptionUserId") || r.userId == me.id) {
            return envelope(-3, "不能采纳这个回答", null).toString();
        }
        q.adoptionUserId = r.userId;
        q.adoptionReviewId = r.id;
        q.adoptedAt = System.currentTimeMillis();
        LOCK.notifyAll();
        return envelope(0, "采纳成功", null).toString();
    }

    /** New answers by others after MaxReviewId, or the adoption after MaxTime, held until one comes. */
    private static String poll(Map<String, String> p) {
        long deadline = System.currentTimeMillis() + HOLD_MILLIS;
        long maxTime = 0;
        try {
            maxTime = new SimpleDateFormat("yyyy/M/d H:m:s").parse(p.getOrDefault("MaxTime", "")).getTime();
        } catch (Exception ignored) {
            // no time: only answers are reported
        }
        synchronized (LOCK) {
            while (true) {
                Question q = QUESTIONS.get(intParam(p, "ArticleId"));
                long left = deadline - System.currentTimeMillis();
                if (q == null && left <= 0) {
                    return envelope(-1, "问题不存在", null).toString();
                }
                if (q == null) {
                    // delayed like a held poll, so a client polling a wrong id does not spin
                    try {
                        LOCK.wait(left);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return envelope(-1, "问题不存在", null).toString();
                    }
                    continue;
                }
                if (q.adoptionUserId > 0 && maxTime > 0 && q.adoptedAt / 1000 > maxTime / 1000) {
                    JSONObject m = new JSONObject();
                    m.put("Message", USERS.get(q.adoptionUserId).nickName + "," + q.adoptionUserId);
                    m.put("CreateDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(q.adoptedAt / 1000 * 1000));
                    return envelope(1, "", new JSONArray(java.util.Collections.<Object>singletonList(m))).toString();
                }
                JSONArray fresh = new JSONArray();
                for (Review r : q.reviews) {
                    if (r.id > intParam(p, "MaxReviewId") && r.userId != intParam(p, "UserId")) {
                        fresh.add(comment(r));
                    }
                }
                if (fresh.size() > 0) {
                    return envelope(0, "", fresh).toString();
                }
                if (left <= 0) {
                    return envelope(0, "", new JSONArray()).toString();
                }
                try {
                    LOCK.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return envelope(0, "", new JSONArray()).toString();
                }
            }
        }
    }

    private static String upload(User me, byte[] picture) {
        JSONObject reply;
        if (me == null) {
            reply = envelope(-1, "请先登录", null);
        } else if (picture == null || picture.length == 0) {
            reply = envelope(-2, "没有收到图片", null);
        } else {
            String name = (++nextId) + ".jpg";
            // the client shows the sized copies <n>_1.jpg and <n>_2.jpg: the same picture here
            for (String copy : new String[]{name, nextId + "_1.jpg", nextId + "_2.jpg"}) {
                IMAGES.put(copy, picture);
            }
            reply = envelope(0, "", new JSONObject().fluentPut("imagePath", IMAGE_BASE + name));
        }
        // the client drops one wrapping character at each end
        return "(" + reply + ")";
    }

    /** A small black square: the stand-in has no art for the show types. */
    private static byte[] typeCover() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ invitations and counts

    /**
     * Invites the users named, or, with none named, everyone else who has answered a question
     * of that game: experts of the game count as doctors, the others as friends.
     */
    private static String invite(Map<String, String> p) {
        Question q = QUESTIONS.get(intParam(p, "ArticleId"));
        if (q == null) {
            return envelope(-1, "问题不存在", null).toString();
        }
        List<User> invited = new ArrayList<>();
        String ids = p.getOrDefault("UserIds", "").trim();
        if (!ids.isEmpty()) {
            for (String id : ids.split(",")) {
                User u = USERS.get(Integer.parseInt(id.trim()));
                if (u != null && u.id != q.userId) {
                    invited.add(u);
                }
            }
        } else {
            for (Question other : QUESTIONS.values()) {
                if (other.gameNo != q.gameNo) {
                    continue;
                }
                for (Review r : other.reviews) {
                    User u = USERS.get(r.userId);
                    if (u.id != q.userId && !invited.contains(u)) {
                        invited.add(u);
                    }
                }
            }
        }
        int doctors = 0;
        JSONArray rows = new JSONArray();
        for (User u : invited) {
            Invitation inv = new Invitation();
            inv.questionId = q.id;
            inv.fromUserId = intParam(p, "FromUserId");
            inv.at = System.currentTimeMillis();
            INVITATIONS.computeIfAbsent(u.id, k -> new ArrayList<>()).add(inv);
            boolean doctor = u.expertGameNo.equals(String.valueOf(q.gameNo));
            if (doctor) {
                doctors++;
            }
            JSONObject row = new JSONObject();
            row.put("UserId", u.id);
            row.put("PhotoHead", "");
            row.put("NickName", u.nickName);
            row.put("Flag", doctor ? 2 : 1);
            rows.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("GFriend", invited.size() - doctors);
        data.put("GDoctor", doctors);
        data.put("Row", rows);
        return envelope(0, "", data).toString();
    }

    private static String invitedList(Map<String, String> p) {
        List<Invitation> mine = new ArrayList<>(INVITATIONS.getOrDefault(intParam(p, "UserId"), Collections.emptyList()));
        Collections.reverse(mine);
        int size = intParam(p, "pagesize") > 0 ? intParam(p, "pagesize") : 20;
        int from = Math.max(0, intParam(p, "pageIndex")) * size;
        JSONArray data = new JSONArray();
        for (int k = from; k < Math.min(mine.size(), from + size); k++) {
            mine.get(k).opened = true;
            data.add(post(QUESTIONS.get(mine.get(k).questionId), intParam(p, "UserId")));
        }
        return envelope(0, "", data).toString();
    }

    private static String counts(Map<String, String> p) {
        User u = userByMid(p.getOrDefault("mid", ""));
        int gameNo = intParam(p, "gameNo");
        int lastId = intParam(p, "lastid");
        int home = 0, asked = 0, answered = 0, maxId = lastId, help = 0;
        for (Question q : QUESTIONS.values()) {
            if (q.gameNo == gameNo && q.userId != u.id && q.id > lastId) {
                home++;
            }
            if (q.gameNo == gameNo) {
                maxId = Math.max(maxId, q.id);
            }
            if (q.userId == u.id) {
                asked += unseen(q, u.id);
            } else if (answered(q, u.id)) {
                answered += unseen(q, u.id);
            }
        }
        for (Invitation inv : INVITATIONS.getOrDefault(u.id, Collections.emptyList())) {
            if (!inv.opened) {
                help++;
            }
        }
        JSONObject data = new JSONObject();
        data.put("HomeCount2", home);
        data.put("QuestionCount", asked);
        data.put("AnswerCount", answered);
        data.put("NeedMeHelpCount", help);
        data.put("MenuCount2", asked + answered + help);
        data.put("LastId", maxId);
        return envelope(0, "", data).toString();
    }

    private static String newQuestionCount(Map<String, String> p) {
        int gameNo = intParam(p, "gameId");
        int lastArticleId = intParam(p, "lastArticleId");
        int last = 0, count = 0;
        for (Question q : QUESTIONS.values()) {
            if (q.gameNo != gameNo) {
                continue;
            }
            last = Math.max(last, q.id);
            if (q.id > lastArticleId) {
                count++;
            }
        }
        JSONObject data = new JSONObject();
        data.put("LastId", last);
        data.put("Count", count);
        return envelope(0, "", data).toString();
    }

    // ------------------------------------------------------------------ rankings

    /** 1 adopted answers, 2 answers, 3 questions and answers, 4 adoptions made. */
    private static int rankValue(User u, int type, int gameNo, long from, long to) {
        int n = 0;
        for (Question q : QUESTIONS.values()) {
            if (q.gameNo != gameNo) {
                continue;
            }
            switch (type) {
                case 1:
                    Review r = REVIEWS.get(q.adoptionReviewId);
                    n += q.adoptionUserId == u.id && r != null && r.createdAt >= from && r.createdAt < to ? 1 : 0;
                    break;
                case 4:
                    n += q.userId == u.id && q.adoptionUserId > 0 && q.adoptedAt >= from && q.adoptedAt < to ? 1 : 0;
                    break;
                case 3:
                    n += q.userId == u.id && q.createdAt >= from && q.createdAt < to ? 1 : 0;
                    // fall through: answers count too
                default:
                    for (Review a : q.reviews) {
                        n += a.userId == u.id && a.createdAt >= from && a.createdAt < to ? 1 : 0;
                    }
                    break;
            }
        }
        return n;
    }

    private static List<Object[]> ranking(int type, int gameNo, long from, long to) {
        List<Object[]> rows = new ArrayList<>();
        for (User u : USERS.values()) {
            int v = rankValue(u, type, gameNo, from, to);
            if (v > 0) {
                rows.add(new Object[]{u, v});
            }
        }
        rows.sort((a, b) -> Integer.compare((Integer) b[1], (Integer) a[1]));
        return rows;
    }

    private static JSONArray rankJson(List<Object[]> rows, int gameNo) {
        JSONArray a = new JSONArray();
        for (Object[] row : rows) {
            User u = (User) row[0];
            JSONObject o = new JSONObject();
            o.put("LogoId", 0);
            o.put("UserId", u.id);
            o.put("IsExpertByGame", u.expertGameNo.equals(String.valueOf(gameNo)));
            o.put("NickName", u.nickName);
            o.put("RankValue", row[1]);
            o.put("IsGM", u.gm);
            a.add(o);
        }
        return a;
    }

    private static String rankList(Map<String, String> p) {
        int gameNo = intParam(p, "gameno");
        return envelope(0, "", rankJson(ranking(intParam(p, "typeId"), gameNo, 0, Long.MAX_VALUE), gameNo)).toString();
    }

    /** kind 1: adopted answers, kind 3: answers, within the month asked for. */
    private static String rankListMy(Map<String, String> p) {
        int gameNo = intParam(p, "gameno");
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(intParam(p, "year"), intParam(p, "month") - 1, 1);
        long from = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);
        long to = c.getTimeInMillis();
        int type = intParam(p, "kind") == 1 ? 1 : 2;
        List<Object[]> rows = ranking(type, gameNo, from, to);
        String ranking = "未上榜";
        int count = 0;
        for (int k = 0; k < rows.size(); k++) {
            if (((User) rows.get(k)[0]).id == intParam(p, "UserId")) {
                ranking = String.valueOf(k + 1);
                count = (Integer) rows.get(k)[1];
            }
        }
        JSONObject data = new JSONObject();
        data.put("List", rankJson(rows, gameNo));
        data.put("Ranking", ranking);
        data.put("Count", count);
        return envelope(0, "", data).toString();
    }

    // ------------------------------------------------------------------ logs

    /** content: Base64 of zlib of "md5$line$line..."; kept only when the md5 matches. */
    private static String logs(Map<String, String> p) {
        JSONObject reply = new JSONObject();
        try {
            if (p.getOrDefault("ticket", "").isEmpty()) {
                throw new IllegalArgumentException("no ticket");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InflaterOutputStream inflater = new InflaterOutputStream(out)) {
                inflater.write(Base64.getMimeDecoder().decode(p.getOrDefault("content", "")));
            }
            String text = out.toString(StandardCharsets.UTF_8);
            int split = text.indexOf('$');
            String lines = text.substring(split + 1);
            byte[] md5 = MessageDigest.getInstance("MD5").digest(lines.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02x", b));
            }
            if (!hex.toString().equals(text.substring(0, split))) {
                throw new IllegalArgumentException("checksum mismatch");
            }
            LOG_FLAGS.add(p.getOrDefault("ImFlag", ""));
            List<String> kept = LOGS.computeIfAbsent(p.getOrDefault("type", ""), k -> new ArrayList<>());
            for (String line : lines.split("\\$")) {
                kept.add(line);
            }
            reply.put("return_code", 0);
            reply.put("return_message", "");
        } catch (Exception e) {
            reply.put("return_code", -1);
            reply.put("return_message", String.valueOf(e.getMessage()));
        }
        return reply.toString();
    }

    // ------------------------------------------------------------------ multipart

    private static void parseMultipart(String type, byte[] body, Map<String, String> fields, Map<String, byte[]> files) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] b = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, b, 0);
        while (pos >= 0) {
            int start = pos + b.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, b, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null) {
                    files.put(name, content);
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        int k = headers.indexOf(" " + key + "=\"");
        if (k < 0) {
            k = headers.indexOf(";" + key + "=\"");
        }
        if (k < 0) {
            return null;
        }
        int from = k + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int k = Math.max(0, from); k <= data.length - pattern.length; k++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[k + j] != pattern[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }
}
