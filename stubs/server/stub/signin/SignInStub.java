/*
 * Stand-in, not the project's code: the account SDK's sign-in server (iotplus GamePlus, host
 * api.sdk-vendor.example; also the release hosts gateway.example and staging.gateway.example
 * that GamePlus.setReleaseEnvironment names), and its agreement pages (gm.sdk-vendor.example,
 * www.vendor.example), for tests and the start command. It speaks what the SDK's code fixes: an
 * RSA key pair of its own whose public key it hands out, a handshake that gives each device
 * session a token and its 3DES key, signed and 3DES-encrypted form bodies, 3DES reply data. It
 * keeps the accounts it is told about or that register, records the phone codes it "sends"
 * (tests read them with lastCode), refuses wrong passwords and codes, keeps an account's
 * activation check in force (a wrong code is refused), and answers every order unpaid: there is
 * no billing behind it. Upstream SMS reach it as an operator's gateway hands them over
 * (receiveSms); loopsmsup answers with the login such an SMS gave. The package address, area list
 * and product list are what it is told (setPackageUrl, setAreaList, setProductList).
 */
package stub.signin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import stub.HttpStub;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public final class SignInStub {

    public static final String HOST = "api.sdk-vendor.example";
    public static final String AGREEMENT_HOST = "gm.sdk-vendor.example";

    /** An account: its password, the guest bound to it, and an activation code still to enter. */
    static final class Account {
        final String phone;
        final String userid;
        volatile String password;
        volatile String guestId;
        volatile String activationCode;

        Account(String phone, String userid, String password) {
            this.phone = phone;
            this.userid = userid;
            this.password = password;
        }
    }

    /** A device session from the handshake: its 3DES key and who logged in on it. */
    static final class Session {
        final String randkey;
        volatile String userid;
        volatile JsonObject smsLogin;   // the login an upstream SMS gave, for the next loopsmsup

        Session(String randkey) {
            this.randkey = randkey;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong IDS = new AtomicLong(10000);
    private static KeyPair keyPair;

    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> AUTOKEYS = new ConcurrentHashMap<>();   // autokey -> userid
    private static final Map<String, String> TICKETS = new ConcurrentHashMap<>();    // ticket -> userid or guestId
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();      // phone -> last code
    private static final Map<String, String> SMS_GUIDS = new ConcurrentHashMap<>();  // phone -> guid for set password
    private static final Map<String, String> GUESTS = new ConcurrentHashMap<>();     // logId -> guestId
    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>();    // orderid -> deviceid
    private static final Map<String, Map.Entry<String, Session>> UPCODES = new ConcurrentHashMap<>(); // upcode -> phone, session
    private static final Map<String, String> SERVED = new ConcurrentHashMap<>();    // path[+gameVersion] -> data
    private static final Set<String> ACTIVATED = ConcurrentHashMap.newKeySet(); // device ids
    private static volatile JsonObject config = defaultConfig();

    private SignInStub() {
    }

    public static synchronized void install() {
        if (keyPair == null) {
            try {
                KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
                gen.initialize(2048, RANDOM);
                keyPair = gen.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        HttpStub.register(HOST, SignInStub::handle);
        HttpStub.register("gateway.example", SignInStub::handle);
        HttpStub.register("staging.gateway.example", SignInStub::handle);
        HttpStub.register(AGREEMENT_HOST, SignInStub::agreement);
        HttpStub.register("www.vendor.example", SignInStub::agreement);
    }

    /** Forgets every account, session, code and order, and restores the default client config. */
    public static void reset() {
        SESSIONS.clear();
        ACCOUNTS.clear();
        AUTOKEYS.clear();
        TICKETS.clear();
        CODES.clear();
        SMS_GUIDS.clear();
        GUESTS.clear();
        ORDERS.clear();
        UPCODES.clear();
        SERVED.clear();
        ACTIVATED.clear();
        config = defaultConfig();
    }

    /** Forgets the device sessions only, as a restarted server would. */
    public static void dropSessions() {
        SESSIONS.clear();
    }

    private static JsonObject defaultConfig() {
        JsonObject c = new JsonObject();
        c.addProperty("log_enable", 1);
        c.addProperty("orientation", 2);
        c.addProperty("guest_enable", 0);
        c.addProperty("agreementVersion", "1.0.0");
        return c;
    }

    /** Sets a key of the client config the SDK fetches at initialise (e.g. guest_enable 1). */
    public static void setConfig(String key, int value) {
        config.addProperty(key, value);
    }

    /** Sets a text key of the client config (e.g. smsCenterNo {"default":"10690001"}). */
    public static void setConfig(String key, String value) {
        config.addProperty(key, value);
    }

    /** The download address that getPackageUrl answers for this game version. */
    public static void setPackageUrl(String gameVersion, String url) {
        SERVED.put("/v1/basic/getPackageUrl" + gameVersion, url);
    }

    /** The area list (JSON text) that getAreaList answers. */
    public static void setAreaList(String json) {
        SERVED.put("/v1/basic/getAreaList", json);
    }

    /** The product list (JSON text) that getProductList answers. */
    public static void setProductList(String json) {
        SERVED.put("/v1/basic/getProductList", json);
    }

    /**
     * An upstream SMS as the operator's gateway hands it over: the sender's phone as the SDK sends
     * phones ("+86-13800000000") and the text. "GU_token_key" (key: the first 16 hex of the MD5 of
     * the session key) logs the sender in on that session, registering a new phone;
     * "GUU#upcode#token" binds the session's guest to the sender; "GUA#password#upcode" sets the
     * sender's password (the debug prefixes GT_, GTU#, GTP# alike). An upcode counts only from the
     * phone it was asked for. The session's next loopsmsup gets the login.
     */
    public static void receiveSms(String from, String text) {
        String[] p = text.split("[#_]", 3);
        String kind = p[0].toUpperCase();
        boolean bind = kind.length() == 3 && kind.endsWith("U");
        Session s;
        if (p.length < 3) {
            return;
        } else if (kind.length() == 2) {
            s = SESSIONS.get(p[1]);
            if (s == null || !md5(s.randkey).startsWith(p[2])) {
                return;
            }
        } else {
            Map.Entry<String, Session> up = UPCODES.get(bind ? p[1] : p[2]);
            if (up == null || !up.getKey().equals(from)) {
                return;
            }
            UPCODES.remove(bind ? p[1] : p[2]);
            s = up.getValue();
        }
        Account a = ACCOUNTS.get(from);
        if (a == null) {
            addAccount(from, null);
            a = ACCOUNTS.get(from);
        }
        if (bind) {
            a.guestId = s.userid;
        } else if (kind.length() == 3) {
            a.password = p[1];
        }
        JsonObject d = loginData(s, a);
        d.addProperty("tip", bind ? "游客已绑定到账号" + from : "");
        s.smsLogin = d;
    }

    /** An account the server knows: phone as the SDK sends it, e.g. "+86-13800000000". */
    public static String addAccount(String phone, String password) {
        Account a = new Account(phone, String.valueOf(IDS.incrementAndGet()), password);
        ACCOUNTS.put(phone, a);
        return a.userid;
    }

    /** Logins of this account ask for activation until this code is entered. */
    public static void requireActivation(String phone, String code) {
        ACCOUNTS.get(phone).activationCode = code;
    }

    /** The last code "sent" by SMS to this phone, or null. */
    public static String lastCode(String phone) {
        return CODES.get(phone);
    }

    public static boolean checkPassword(String phone, String password) {
        Account a = ACCOUNTS.get(phone);
        return a != null && a.password != null && a.password.equals(password);
    }

    public static String userid(String phone) {
        Account a = ACCOUNTS.get(phone);
        return a == null ? null : a.userid;
    }

    public static String guestOf(String phone) {
        Account a = ACCOUNTS.get(phone);
        return a == null ? null : a.guestId;
    }

    /** Whose ticket this is (a user id or guest id), or null for a ticket it never gave out. */
    public static String userForTicket(String ticket) {
        return ticket == null ? null : TICKETS.get(ticket);
    }

    // ---- HTTP ----

    private static void agreement(HttpExchange ex) throws IOException {
        HttpStub.reply(ex, 200, "text/html; charset=utf-8",
                "<html><body><h3>用户协议</h3><p>使用本账号服务即表示同意本协议。</p></body></html>"
                        .getBytes(StandardCharsets.UTF_8));
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(HttpStub.body(ex), StandardCharsets.UTF_8);
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String token = first(ex.getRequestHeaders().getFirst("X-Token"), query.get("token"));
        if ("/v1/pay/entrance".equals(path)) {
            // The cashier page: there is no billing behind this stand-in, so nothing can be paid.
            HttpStub.reply(ex, 200, "text/html; charset=utf-8",
                    ("<html><body><p>订单 " + query.getOrDefault("orderid", "") + " 未支付：支付服务暂不可用。</p></body></html>")
                            .getBytes(StandardCharsets.UTF_8));
            return;
        }
        String sign = first(ex.getRequestHeaders().getFirst("X-Sign"), query.get("sign"));
        JsonObject reply;
        try {
            reply = route(path, body, query, token, sign);
        } catch (Refused r) {
            reply = envelope(r.code, r.getMessage(), null);
        }
        if (reply == null) {
            HttpStub.reply(ex, 404, "no such endpoint " + path);
            return;
        }
        HttpStub.reply(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A request refused with a server code and message. */
    private static final class Refused extends RuntimeException {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static JsonObject route(String path, String body, Map<String, String> query, String token, String sign) {
        switch (path) {
            case "/v1/basic/publickey": {
                JsonObject d = new JsonObject();
                d.addProperty("key", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
                return envelope("0", "", d);
            }
            case "/v1/basic/handshake":
                return handshake(body);
            case "/v1/basic/checktoken": {
                Session s = SESSIONS.get(token == null ? "" : token);
                JsonObject d = new JsonObject();
                d.addProperty("status", s == null ? "0" : "1");
                d.addProperty("login_status", s != null && s.userid != null ? "1" : "0");
                return envelope("0", "", d);
            }
            case "/v1/gchannel/basic/getGameChannelClientCfg": {
                Session s = session(token);
                Map<String, String> f = signed(s, query.get("cipher"), sign);
                require(f, "deviceid");
                JsonObject d = new JsonObject();
                d.addProperty("clientConfigJson", encrypt(config.toString(), s.randkey));
                return envelope("0", "", d);
            }
            case "/v1/basic/getcode": {
                JsonObject d = new JsonObject();
                d.addProperty("codeVersion", "1.0.0");
                d.add("codeArray", new com.google.gson.JsonArray());
                return envelope("0", "", d);
            }
            case "/v1/account/status": {
                String phone = form(body).get("phone");
                JsonObject d = new JsonObject();
                d.addProperty("result", ACCOUNTS.containsKey(phone) ? 1 : 0);
                return envelope("0", "", d);
            }
            case "/v1/account/login":
                return login(session(token), body, sign);
            case "/v1/account/loginauto":
                return loginAuto(session(token), body, sign);
            case "/v1/account/sendcaptcha":
                return sendCode(session(token), body, sign, true);
            case "/v1/basic/smssend":
                return sendCode(session(token), body, sign, false);
            case "/v1/account/register":
                return register(session(token), body, sign);
            case "/v1/account/resetpasswdlogin":
                return resetPassword(session(token), body, sign);
            case "/v1/account/activate/check":
                return activate(form(body), token == null ? null : SESSIONS.get(token));
            case "/v1/account/guestLogin":
                return guestLogin(session(token), body, sign);
            case "/v1/account/guestUpgrade":
                return guestUpgrade(session(token), body, sign);
            case "/v1/basic/getsmsupcode":
                return upcode(session(token), body, sign);
            case "/v1/account/loopsmsup": {
                Session s = session(token);
                require(signed(s, body, sign), "deviceid", "loopType");
                JsonObject d = s.smsLogin;
                if (d == null) {
                    throw new Refused("70", "尚未收到短信");
                }
                s.smsLogin = null;
                return envelope("0", "", encrypt(d.toString(), s.randkey));
            }
            case "/v1/account/active": {
                Map<String, String> f = form(body);
                require(f, "deviceid");
                boolean known = !ACTIVATED.add(f.get("deviceid"));
                JsonObject d = new JsonObject();
                d.addProperty("result", known ? 1 : 0);
                d.addProperty("message", known ? "已激活" : "");
                return envelope("0", "", d);
            }
            case "/v1/basic/getPackageUrl":
            case "/v1/basic/getAreaList":
            case "/v1/basic/getProductList": {
                String d = SERVED.get(path + query.getOrDefault("gameVersion", ""));
                if (d == null) {
                    throw new Refused("1", "暂无数据");
                }
                return envelope("0", "", d);
            }
            case "/v1/account/logout": {
                Session s = session(token);
                Map<String, String> f = signed(s, body, sign);
                AUTOKEYS.remove(f.getOrDefault("autokey", ""));
                s.userid = null;
                return envelope("0", "", null);
            }
            case "/v1/open/getticket":
                return ticket(session(token), query.get("cipher"), sign);
            case "/v1/pay/params":
                return placeOrder(session(token), body, sign);
            case "/v1/gchannel/pay/orderstatus": {
                String orderid = query.getOrDefault("orderid", "");
                if (!ORDERS.containsKey(orderid)) {
                    throw new Refused("1", "订单不存在");
                }
                JsonObject d = new JsonObject();
                d.addProperty("status", "0");
                d.addProperty("deviceid", ORDERS.get(orderid));
                return envelope("0", "", d);
            }
            default:
                return null;
        }
    }

    private static JsonObject handshake(String body) {
        Map<String, String> f;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            f = form(new String(rsa.doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new Refused("17", "握手失败");
        }
        String randkey = f.get("randkey");
        if (randkey == null || randkey.length() < 24) {
            throw new Refused("17", "握手失败");
        }
        String token = hex(16);
        SESSIONS.put(token, new Session(randkey));
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        return envelope("0", "", encrypt(d.toString(), randkey));
    }

    private static JsonObject login(Session s, String body, String sign) {
        Map<String, String> f = signed(s, body, sign);
        require(f, "phone", "password", "deviceid");
        String phone = f.get("phone").replaceFirst("#.*$", "");
        Account a = ACCOUNTS.get(phone);
        if (a == null || a.password == null || !a.password.equals(f.get("password"))) {
            throw new Refused("1001", "手机号或密码错误");
        }
        return loginReply(s, a);
    }

    private static JsonObject loginAuto(Session s, String body, String sign) {
        Map<String, String> f = signed(s, body, sign);
        require(f, "autokey", "deviceid");
        String userid = AUTOKEYS.get(f.get("autokey"));
        Account a = userid == null ? null : byUserid(userid);
        if (a == null) {
            throw new Refused("1005", "登录已失效，请重新登录");
        }
        return loginReply(s, a);
    }

    private static JsonObject sendCode(Session s, String body, String sign, boolean forRegister) {
        Map<String, String> f = signed(s, body, sign);
        require(f, "phone");
        String phone = f.get("phone");
        boolean known = ACCOUNTS.containsKey(phone);
        if (forRegister && known) {
            throw new Refused("1002", "该手机号已注册");
        }
        if (!forRegister && "2".equals(f.get("type")) && !known) {
            throw new Refused("1004", "该手机号未注册");
        }
        CODES.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        JsonObject d = new JsonObject();
        d.addProperty("result", 0);
        d.addProperty("message", "");
        return envelope("0", "", encrypt(d.toString(), s.randkey));
    }

    private static void checkCode(String phone, String code) {
        String expected = CODES.get(phone);
        if (expected == null || !expected.equals(code)) {
            throw new Refused("1003", "验证码错误");
        }
        CODES.remove(phone);
    }

    private static JsonObject register(Session s, String body, String sign) {
        Map<String, String> f = signed(s, body, sign);
        require(f, "phone", "code", "password", "deviceid");
        String phone = f.get("phone");
        if (ACCOUNTS.containsKey(phone)) {
            throw new Refused("1002", "该手机号已注册");
        }
        checkCode(phone, f.get("code"));
        addAccount(phone, f.get("password"));
        return loginReply(s, ACCOUNTS.get(phone));
    }

    private static JsonObject resetPassword(Session s, String body, String sign) {
        Map<String, String> f = signed(s, body, sign);
        require(f, "phone", "code", "password");
        String phone = f.get("phone");
        Account a = ACCOUNTS.get(phone);
        if (a == null) {
            throw new Refused("1004", "该手机号未注册");
        }
        String guid = SMS_GUIDS.get(phone);
        if (guid != null && guid.equals(f.get("code"))) {
            SMS_GUIDS.remove(phone);
        } else {
            checkCode(phone, f.get("code"));
        }
        a.password = f.get("password");
        return loginReply(s, a);
    }

    /** Checks an activation code; the right one makes the login it held back count. */
    private static JsonObject activate(Map<String, String> f, Session s) {
        Account a = f.containsKey("phone") ? ACCOUNTS.get(f.get("phone")) : byUserid(f.getOrDefault("mid", ""));
        JsonObject d = new JsonObject();
        if (a == null || a.activationCode == null || !a.activationCode.equals(f.get("activation"))) {
            d.addProperty("result", 1);
            d.addProperty("message", "激活码错误");
        } else {
            a.activationCode = null;
            String[] held = PENDING.remove(a.phone);
            if (held != null) {
                TICKETS.put(held[0], a.userid);
                AUTOKEYS.put(held[1], a.userid);
            }
            if (s != null) {
                s.userid = a.userid;
            }
            d.addProperty("result", 0);
            d.addProperty("message", "");
        }
        return envelope("0", "", d);
    }

    private static JsonObject guestLogin(Session s, String body, String sign) {
        Map<String, String> f = signed(s, body, sign);
        require(f, "logId", "deviceid");
        String guestId = GUESTS.computeIfAbsent(f.get("logId"), k -> "g" + IDS.incrementAndGet());
        for (Account a : ACCOUNTS.values()) {
            if (guestId.equals(a.guestId)) {
                throw new Refused("76", "该游客已绑定手机号，请使用手机号登录");
            }
        }
        String ticket = hex(16);
        TICKETS.put(ticket, guestId);
        s.userid = guestId;
        JsonObject d = new JsonObject();
        d.addProperty("result", 0);
        d.addProperty("message", "");
        d.addProperty("guestId", guestId);
        d.addProperty("ticket", ticket);
        d.addProperty("autokey", "");
        return envelope("0", "", encrypt(d.toString(), s.randkey));
    }

    private static JsonObject guestUpgrade(Session s, String body, String sign) {
        Map<String, String> f = signed(s, body, sign);
        require(f, "phone", "code", "guestId", "logId", "deviceId");
        String phone = f.get("phone");
        String guestId = f.get("guestId");
        if (!GUESTS.containsValue(guestId)) {
            throw new Refused("77", "游客不存在");
        }
        checkCode(phone, f.get("code"));
        Account a = ACCOUNTS.get(phone);
        boolean registered = a != null;
        if (a == null) {
            addAccount(phone, null);
            a = ACCOUNTS.get(phone);
        } else if (a.guestId != null) {
            throw new Refused("76", "该账号已绑定其他游客");
        }
        a.guestId = guestId;
        String guid = hex(8);
        if (!registered) {
            SMS_GUIDS.put(phone, guid);
        }
        JsonObject d = loginData(s, a);
        d.addProperty("registered", registered ? "1" : "0");
        d.addProperty("smsGuid", guid);
        d.addProperty("tip", registered ? "游客已绑定到账号" + phone : "请为新账号设置密码");
        return envelope("0", "", encrypt(d.toString(), s.randkey));
    }

    /** An upcode for the SMS that binds a guest (type 1) or sets a registered phone's password (2). */
    private static JsonObject upcode(Session s, String body, String sign) {
        Map<String, String> f = signed(s, body, sign);
        require(f, "type", "phone");
        if ("2".equals(f.get("type")) && !ACCOUNTS.containsKey(f.get("phone"))) {
            throw new Refused("1004", "该手机号未注册");
        }
        String upcode = String.format("%06d", RANDOM.nextInt(1000000));
        UPCODES.put(upcode, Map.entry(f.get("phone"), s));
        JsonObject d = new JsonObject();
        d.addProperty("upcode", upcode);
        return envelope("0", "", encrypt(d.toString(), s.randkey));
    }

    private static JsonObject ticket(Session s, String cipher, String sign) {
        Map<String, String> f = signed(s, cipher, sign);
        require(f, "appid", "areaid", "deviceid", "seq", "token");
        if (s.userid == null) {
            throw new Refused("1006", "请先登录");
        }
        String ticket = hex(16);
        TICKETS.put(ticket, s.userid);
        JsonObject inner = new JsonObject();
        inner.addProperty("ticket", ticket);
        JsonObject d = new JsonObject();
        d.add("data", inner);
        return envelope("0", "", encrypt(d.toString(), s.randkey));
    }

    private static JsonObject placeOrder(Session s, String body, String sign) {
        Map<String, String> f = signed(s, body, sign);
        require(f, "appid", "deviceid", "orderid");
        if (s.userid == null) {
            throw new Refused("1006", "请先登录");
        }
        String orderid = "o" + IDS.incrementAndGet();
        ORDERS.put(orderid, f.get("deviceid"));
        JsonObject d = new JsonObject();
        d.addProperty("orderid", orderid);
        return envelope("0", "", encrypt(d.toString(), s.randkey));
    }

    // ---- replies ----

    private static JsonObject loginReply(Session s, Account a) {
        return envelope("0", "", encrypt(loginData(s, a).toString(), s.randkey));
    }

    /** A login: the ticket and autokey count only once the account is activated. */
    private static JsonObject loginData(Session s, Account a) {
        String ticket = hex(16);
        String autokey = hex(16);
        boolean pending = a.activationCode != null;
        if (!pending) {
            TICKETS.put(ticket, a.userid);
            AUTOKEYS.put(autokey, a.userid);
            s.userid = a.userid;
        } else {
            PENDING.put(a.phone, new String[] {ticket, autokey});
        }
        JsonObject d = new JsonObject();
        d.addProperty("result", 0);
        d.addProperty("message", "");
        d.addProperty("userid", a.userid);
        d.addProperty("ticket", ticket);
        d.addProperty("autokey", autokey);
        d.addProperty("activation", pending ? "1" : "0");
        d.addProperty("phone", a.phone);
        return d;
    }

    private static final Map<String, String[]> PENDING = new ConcurrentHashMap<>();

    private static JsonObject envelope(String code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("msg", message);
        if (data instanceof JsonElement) {
            o.add("data", (JsonElement) data);
        } else if (data != null) {
            o.addProperty("data", data.toString());
        }
        return o;
    }

    // ---- sessions, signing, 3DES ----

    private static Session session(String token) {
        Session s = token == null ? null : SESSIONS.get(token);
        if (s == null) {
            throw new Refused("18", "会话已过期，请重试");
        }
        return s;
    }

    /**
     * The fields of a 3DES body, after checking its sign: MD5 of the fields "k=v" in key order
     * joined by '&' plus the session key, lowercased, in upper-case hex.
     */
    private static Map<String, String> signed(Session s, String cipherText, String sign) {
        Map<String, String> f;
        try {
            f = new TreeMap<>(form(decrypt(cipherText, s.randkey)));
        } catch (Exception e) {
            throw new Refused("18", "会话已过期，请重试");
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        String expected = md5((sb + s.randkey).toLowerCase()).toUpperCase();
        if (!expected.equals(sign)) {
            throw new Refused("19", "签名错误");
        }
        return f;
    }

    private static void require(Map<String, String> f, String... keys) {
        for (String k : keys) {
            if (f.get(k) == null || f.get(k).isEmpty()) {
                throw new Refused("1000", "缺少参数 " + k);
            }
        }
    }

    private static Cipher des3(int mode, String key) throws Exception {
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DESede")
                .generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return c;
    }

    static String encrypt(String plain, String key) {
        try {
            return Base64.getEncoder().encodeToString(des3(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String data, String key) throws Exception {
        return new String(des3(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(data.trim())), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new TreeMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static Account byUserid(String userid) {
        for (Account a : ACCOUNTS.values()) {
            if (a.userid.equals(userid)) {
                return a;
            }
        }
        return null;
    }

    private static String first(String a, String b) {
        return a != null && !a.isEmpty() ? a : b;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
