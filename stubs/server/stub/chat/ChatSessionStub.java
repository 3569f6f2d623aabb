/*
 * Stand-in, not the project's code: the chat SDK's session server. A TCP server speaking the
 * SDK's frames and TLV bodies (ChatWire): handshake with an RSA key of its own and a session key,
 * login with a ticket (one the sign-in stand-in gave out for that user), user infos, talk between
 * users relayed as pushes (kept until the addressee acknowledges them, and handed over in one
 * batch at its next login), the list of
 * users one has talked with, media kept by id, ping, logout, and system events pushed as talks
 * from a system user, as are the app server's notices of friend requests, comments and praises
 * from a notifier user each. Also answers the SDK's directory request for the server's address on
 * chat-config.example (HttpStub). It keeps everything in memory and relays what users send.
 */
package stub.chat;

import com.sun.net.httpserver.HttpExchange;
import stub.HttpStub;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiPredicate;

public final class ChatSessionStub {

    public static final String CONFIG_HOST = "chat-config.example";
    public static final String SESSION_HOST = "chat-session.example";
    /** The user system events come from. */
    public static final String SYSTEM_USER = "system";
    /** The users the app server's notices come from: a new friend request, comment or praise. */
    public static final String FRIEND_REQUEST_USER = "friendrequest";
    public static final String COMMENT_USER = "comment";
    public static final String PRAISE_USER = "praise";
    /** The chat name prefix (appId-areaId-) of a user the server has not seen yet: the app's, area 0. */
    static final String APP_PREFIX = "1314-0-";

    private static final byte[] IV = "0000000000000000".getBytes(StandardCharsets.UTF_8);
    static final String RSA_VERSION = "stub-1";

    static final class User {
        String userName, nickName = "", iconUrl = "", userData = "", lvl = "0";

        String md5() {
            return md5hex(nickName + "\t" + iconUrl + "\t" + userData + "\t" + lvl);
        }
    }

    private static ServerSocket server;
    private static KeyPair rsa;
    private static final AtomicInteger pushSeq = new AtomicInteger(1000000);
    private static final Map<String, Conn> online = new ConcurrentHashMap<>();
    private static final Map<String, User> users = new ConcurrentHashMap<>();
    /** Talks pushed to a user and not yet acknowledged, by user name, in order. */
    private static final Map<String, Map<String, Map<String, Object>>> pending = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> partners = new ConcurrentHashMap<>();
    private static final Map<String, byte[][]> media = new ConcurrentHashMap<>();
    private static final Set<String> tickets = ConcurrentHashMap.newKeySet();
    /** A ticket the sign-in stand-in gave out for this user, or one recorded with acceptTicket. */
    private static volatile BiPredicate<String, String> ticketValidator =
            (userId, ticket) -> tickets.contains(userId + "\t" + ticket)
                    || userId.equals(stub.signin.SignInStub.userForTicket(ticket));

    private ChatSessionStub() {
    }

    static java.security.PublicKey publicKey() {
        return rsa.getPublic();
    }

    /** Registers the address directory with HttpStub and starts the session server. */
    public static synchronized void install() throws IOException {
        HttpStub.register(CONFIG_HOST, ChatSessionStub::directory);
        start();
    }

    /** Starts the session server (port -Dstub.chat.port, 8828 by default); returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                rsa = g.generateKeyPair();
            } catch (Exception e) {
                throw new IOException(e);
            }
            server = new ServerSocket(Integer.getInteger("stub.chat.port", 8828), 50, InetAddress.getByName("127.0.0.1"));
            Thread t = new Thread(ChatSessionStub::acceptLoop, "chat-session-stub");
            t.setDaemon(true);
            t.start();
        }
        return server.getLocalPort();
    }

    /** A new RSA key pair, as after a server update: clients holding the old key are refused. */
    public static synchronized void newKeys() throws IOException {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            rsa = g.generateKeyPair();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** A ticket the sign-in side has issued for userId; login accepts it. */
    public static void acceptTicket(String userId, String ticket) {
        tickets.add(userId + "\t" + ticket);
    }

    /** Replaces the rule that decides whether (userId, ticket) may log in. */
    public static void setTicketValidator(BiPredicate<String, String> validator) {
        ticketValidator = validator;
    }

    /** Closes the connection of userName, as a network loss would. */
    public static void dropConnection(String userName) {
        Conn c = online.get(userName);
        if (c != null) {
            c.close();
        }
    }

    public static boolean isOnline(String userName) {
        return online.containsKey(userName);
    }

    /**
     * Pushes a system event to userName: a talk from the system user carrying extraInfo (JSON).
     */
    public static String pushSystemEvent(String userName, String message, String extraInfo) {
        return relay(userName.substring(0, idStart(userName)) + SYSTEM_USER, userName, 1, message, "", extraInfo);
    }

    /**
     * Pushes a notice from a notifier user (FRIEND_REQUEST_USER, ...) to the user of that user id
     * (kept until the user logs in, if offline), as the app server does when it stores one.
     */
    public static String pushNotice(String notifier, String userId, String message) {
        String userName = null;
        for (String known : users.keySet()) {
            if (userId.equals(known.substring(idStart(known)))
                    && (userName == null || online.containsKey(known))) {
                userName = known;
            }
        }
        if (userName == null) {
            userName = APP_PREFIX + userId;
        }
        return relay(userName.substring(0, idStart(userName)) + notifier, userName, 1, message, "", "");
    }

    private static void directory(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/mcGetChatAddrs")) {
            HttpStub.reply(ex, 200, "application/json; charset=utf-8",
                    ("{\"return_code\":0,\"data\":{\"addrs\":\"" + SESSION_HOST + ":" + server.getLocalPort() + "\"}}")
                            .getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/pushSystemEvent")) {
            Map<String, String> p = HttpStub.params(ex, HttpStub.body(ex));
            String talkId = pushSystemEvent(p.get("to"), p.getOrDefault("message", ""), p.getOrDefault("extraInfo", "{}"));
            HttpStub.reply(ex, 200, "application/json; charset=utf-8",
                    ("{\"return_code\":0,\"data\":{\"talkId\":\"" + talkId + "\"}}").getBytes(StandardCharsets.UTF_8));
        } else {
            HttpStub.reply(ex, 404, "no such path");
        }
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Socket s = server.accept();
                Conn c = new Conn(s);
                Thread t = new Thread(c::run, "chat-session-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Stores the talk, remembers the two as partners and pushes it to the addressee. */
    static String relay(String from, String to, int messageType, String message, String topicUrl, String extraInfo) {
        String talkId = UUID.randomUUID().toString().replace("-", "");
        User sender = user(from);
        Map<String, Object> talk = new LinkedHashMap<>();
        talk.put("talkId", talkId);
        talk.put("from", from);
        talk.put("fromMd5", sender.md5());
        talk.put("to", to);
        talk.put("chatId", "0");
        talk.put("messageType", messageType);
        talk.put("message", message);
        talk.put("createTime", now());
        talk.put("toUserInChat", "0");
        talk.put("topicUrl", topicUrl == null ? "" : topicUrl);
        talk.put("extraInfo", extraInfo == null ? "" : extraInfo);
        partners.computeIfAbsent(from, k -> ConcurrentHashMap.newKeySet()).add(to);
        partners.computeIfAbsent(to, k -> ConcurrentHashMap.newKeySet()).add(from);
        pending.computeIfAbsent(to, k -> new LinkedHashMap<>());
        synchronized (pending.get(to)) {
            pending.get(to).put(talkId, talk);
        }
        Conn c = online.get(to);
        if (c != null) {
            c.push(1, talk, List.of(talkId));
        }
        return talkId;
    }

    /** Where the user id starts in a chat name "appId-areaId-userId". */
    static int idStart(String userName) {
        return userName.indexOf('-', userName.indexOf('-') + 1) + 1;
    }

    static User user(String userName) {
        return users.computeIfAbsent(userName, k -> {
            User u = new User();
            u.userName = k;
            u.nickName = k.substring(idStart(k));
            return u;
        });
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String md5hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] aes(int mode, String key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV));
        return c.doFinal(data);
    }

    /** One client connection. */
    static final class Conn {
        final Socket socket;
        OutputStream out;
        String sessionKey;
        String userName;
        String sessionId;
        /** Push sequence to the talks it carried, until acknowledged. */
        final Map<Integer, List<String>> unacked = new ConcurrentHashMap<>();

        Conn(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                InputStream in = s.getInputStream();
                out = s.getOutputStream();
                ChatWire.Frame f;
                while ((f = ChatWire.read(in)) != null) {
                    handle(f);
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                if (userName != null) {
                    online.remove(userName, this);
                }
            }
        }

        void handle(ChatWire.Frame f) throws Exception {
            if (f.serviceId == ChatWire.PUSHES && f.kind == ChatWire.RESPONSE) {
                List<String> acked = unacked.remove(f.sequence);
                if (acked != null && f.returnCode == 0 && userName != null) {
                    Map<String, Map<String, Object>> mine = pending.get(userName);
                    if (mine != null) {
                        synchronized (mine) {
                            acked.forEach(mine::remove);
                        }
                    }
                }
                return;
            }
            if (f.serviceId == ChatWire.SHAKEHANDS) {
                shakeHands(f);
                return;
            }
            if (f.serviceId == ChatWire.PING) {
                reply(f, 0, new LinkedHashMap<>(), false);
                return;
            }
            byte[] body = f.body;
            if (f.encrypted) {
                if (sessionKey == null) {
                    fail(f, -10215045, "no session");
                    return;
                }
                body = aes(Cipher.DECRYPT_MODE, sessionKey, body);
            }
            Map<String, Object> req = ChatWire.decodeBody(f.serviceId, body);
            if (f.serviceId == ChatWire.LOGIN) {
                login(f, req);
                return;
            }
            if (userName == null) {
                fail(f, -10215045, "not logged in");
                return;
            }
            Map<String, Object> resp = new LinkedHashMap<>();
            switch (f.serviceId * 1000 + f.msgId) {
                case ChatWire.TALK * 1000 + 3: // logout
                    online.remove(userName, this);
                    userName = null;
                    break;
                case ChatWire.TALK * 1000 + 4:
                    resp.put("status", online.containsKey(str(req, "userName")) ? 1 : 0);
                    break;
                case ChatWire.TALK * 1000 + 5: {
                    User u = user(str(req, "userName"));
                    resp.put("nickName", u.nickName);
                    resp.put("iconUrl", u.iconUrl);
                    resp.put("userData", u.userData);
                    resp.put("lvl", u.lvl);
                    resp.put("md5", u.md5());
                    resp.put("isVirtual", "0");
                    break;
                }
                case ChatWire.TALK * 1000 + 6: {
                    User u = user(userName);
                    u.nickName = str(req, "nickName");
                    u.iconUrl = str(req, "iconUrl");
                    u.userData = str(req, "userData");
                    break;
                }
                case ChatWire.TALK * 1000 + 8: {
                    if (!userName.equals(req.get("from"))) {
                        fail(f, -10215030, "from is not the logged-in user");
                        return;
                    }
                    Object type = req.get("messageType");
                    resp.put("talkId", relay(userName, str(req, "to"), type == null ? 1 : (Integer) type,
                            str(req, "message"), str(req, "topicUrl"), str(req, "extraInfo")));
                    break;
                }
                case ChatWire.TALK * 1000 + 7:
                case ChatWire.TALK * 1000 + 9:
                case ChatWire.TALK * 1000 + 25:
                    break;
                case ChatWire.TALK * 1000 + 24: {
                    Set<String> mine = partners.get(userName);
                    if (mine != null) {
                        mine.remove(str(req, "to"));
                    }
                    break;
                }
                case ChatWire.TALK * 1000 + 80:
                    resp.put("talkList", new ArrayList<String>());
                    break;
                case ChatWire.USERINFOS * 1000 + 140: {
                    List<String> infos = new ArrayList<>();
                    for (String p : partners.getOrDefault(userName, Set.of())) {
                        User u = user(p);
                        infos.add("{\"username\":" + json(u.userName) + ",\"nickName\":" + json(u.nickName)
                                + ",\"iconUrl\":" + json(u.iconUrl) + ",\"userData\":" + json(u.userData)
                                + ",\"lvl\":" + json(u.lvl) + ",\"md5\":" + json(u.md5()) + ",\"isVirtual\":\"0\"}");
                    }
                    resp.put("privateChatUserInfos", infos);
                    break;
                }
                case ChatWire.MEDIA * 1000 + 100: {
                    byte[][] parts = new byte[10][];
                    for (int i = 0; i < 10; i++) {
                        parts[i] = (byte[]) req.get("message" + i);
                    }
                    String mediaId = UUID.randomUUID().toString().replace("-", "");
                    media.put(mediaId, parts);
                    resp.put("mediaId", mediaId);
                    if (Integer.valueOf(4).equals(req.get("messageType"))) {
                        resp.put("iconUrl", mediaId);
                    }
                    break;
                }
                case ChatWire.MEDIA * 1000 + 101:
                case ChatWire.MEDIA * 1000 + 102: {
                    byte[][] parts = media.get(str(req, "mediaId"));
                    if (parts == null) {
                        fail(f, -10869704, "no such media");
                        return;
                    }
                    for (int i = 0; i < 10; i++) {
                        if (parts[i] != null) {
                            resp.put("message" + i, parts[i]);
                        }
                    }
                    break;
                }
                default:
                    fail(f, -10215000, "unknown request " + f.serviceId + "/" + f.msgId);
                    return;
            }
            reply(f, 0, resp, true);
        }

        void shakeHands(ChatWire.Frame f) throws Exception {
            Map<String, Object> req = ChatWire.decodeBody(ChatWire.SHAKEHANDS, f.body);
            byte[] tempAes = null;
            if (RSA_VERSION.equals(req.get("version")) && req.get("aesKey") instanceof byte[]) {
                try {
                    Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
                    tempAes = c.doFinal((byte[]) req.get("aesKey"));
                } catch (Exception e) {
                    tempAes = null;
                }
            }
            Map<String, Object> resp = new LinkedHashMap<>();
            if (tempAes == null || tempAes.length != 16) {
                resp.put("publicKey", Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded()));
                resp.put("version", RSA_VERSION);
                reply(f, -10862401, resp, false);
                return;
            }
            String key = UUID.randomUUID().toString().replace("-", "");
            sessionKey = key.substring(0, 16);
            resp.put("serverKey", aes(Cipher.ENCRYPT_MODE, new String(tempAes, StandardCharsets.UTF_8),
                    key.getBytes(StandardCharsets.UTF_8)));
            reply(f, 0, resp, false);
        }

        void login(ChatWire.Frame f, Map<String, Object> req) throws Exception {
            String name = str(req, "userName");
            String userId = name.substring(idStart(name));
            if (!ticketValidator.test(userId, str(req, "ticket"))) {
                fail(f, -10215001, "ticket is not valid");
                return;
            }
            User u = user(name);
            if (!str(req, "nickName").isEmpty()) {
                u.nickName = str(req, "nickName");
            }
            if (!str(req, "iconUrl").isEmpty()) {
                u.iconUrl = str(req, "iconUrl");
            }
            if (!str(req, "userData").isEmpty()) {
                u.userData = str(req, "userData");
            }
            userName = name;
            sessionId = UUID.randomUUID().toString().replace("-", "");
            Conn old = online.put(name, this);
            if (old != null && old != this) {
                old.close();
            }
            Map<String, Object> resp = new LinkedHashMap<>();
            resp.put("nickName", u.nickName);
            resp.put("iconUrl", u.iconUrl);
            resp.put("userData", u.userData);
            resp.put("currentTime", now());
            resp.put("sessionId", sessionId);
            reply(f, 0, resp, true);
            deliverPending();
        }

        /** Hands over, in one batch push, what was pushed to this user and not acknowledged. */
        void deliverPending() {
            Map<String, Map<String, Object>> mine = pending.get(userName);
            if (mine == null) {
                return;
            }
            List<String> list = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            synchronized (mine) {
                for (Map<String, Object> t : mine.values()) {
                    ids.add((String) t.get("talkId"));
                    list.add(t.get("talkId") + "\t" + t.get("from") + "\t" + t.get("fromMd5") + "\t" + t.get("to")
                            + "\t0\t" + t.get("messageType") + "\t" + t.get("message") + "\t" + t.get("createTime")
                            + "\t0\t" + t.get("topicUrl") + "\t" + t.get("extraInfo"));
                }
            }
            if (list.isEmpty()) {
                return;
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("talkList", list);
            push(2, body, ids);
        }

        void push(int msgId, Map<String, Object> values, List<String> talkIds) {
            ChatWire.Frame p = new ChatWire.Frame();
            p.serviceId = ChatWire.PUSHES;
            p.msgId = msgId;
            p.sequence = pushSeq.incrementAndGet();
            p.kind = ChatWire.PUSH;
            unacked.put(p.sequence, talkIds);
            try {
                send(p, values, true);
            } catch (Exception e) {
                unacked.remove(p.sequence);
            }
        }

        void reply(ChatWire.Frame req, int returnCode, Map<String, Object> values, boolean encrypt) throws Exception {
            ChatWire.Frame r = new ChatWire.Frame();
            r.serviceId = req.serviceId;
            r.msgId = req.msgId;
            r.sequence = req.sequence;
            r.kind = ChatWire.RESPONSE;
            r.returnCode = returnCode;
            send(r, values, encrypt);
        }

        void fail(ChatWire.Frame req, int returnCode, String reason) throws Exception {
            Map<String, Object> values = new LinkedHashMap<>();
            values.put("failReason", reason);
            reply(req, returnCode, values, sessionKey != null);
        }

        void send(ChatWire.Frame f, Map<String, Object> values, boolean encrypt) throws Exception {
            byte[] body = ChatWire.encodeBody(f.serviceId, values);
            if (encrypt && sessionKey != null && body.length > 0) {
                body = aes(Cipher.ENCRYPT_MODE, sessionKey, body);
                f.encrypted = true;
            }
            f.body = body;
            byte[] bytes = ChatWire.encode(f);
            synchronized (this) {
                out.write(bytes);
                out.flush();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : String.valueOf(v);
    }

    static String json(String s) {
        return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
    }
}
