/*
 * Stand-in, not the project's code: the app server http://api.service.example/api/gfriend/<action>.
 * It answers in the app's envelope {resultCode, resultMsg, data} and keeps in memory what the
 * app sends. Each area registers its actions (register) from its own class's install(); the
 * sessions (BpeSessionId -> user id) are opened by loginMobile.
 */
package stub.app;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stub.HttpStub;

public final class AppServer {
    public static final String HOST = "api.service.example";
    public static final String PREFIX = "/api/gfriend/";
    /** The app's code for an expired session (-10297010). */
    public static final long SESSION_EXPIRED = -10297010L;
    public static final Gson GSON = new Gson();

    public interface Action {
        /** Returns the reply's data (any object gson can write, or null). */
        Object handle(Call call) throws AppError;
    }

    public static final class Call {
        public final String action;
        /** The JSON body's fields ({} for an empty or non-JSON body). */
        public final JsonObject params;
        public final Headers headers;
        public final byte[] body;
        /** The logged-in user of the call's BpeSessionId, or null. */
        public final String userId;

        Call(String action, JsonObject params, Headers headers, byte[] body, String userId) {
            this.action = action;
            this.params = params;
            this.headers = headers;
            this.body = body;
            this.userId = userId;
        }

        public String str(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** The logged-in user, or the session-expired error. */
        public String user() throws AppError {
            if (userId == null) {
                throw new AppError(SESSION_EXPIRED, "session expired");
            }
            return userId;
        }
    }

    public static final class AppError extends Exception {
        public final long code;

        public AppError(long code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Map<String, Action> ACTIONS = new ConcurrentHashMap<>();
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();

    private AppServer() {
    }

    public static void install() {
        HttpStub.register(HOST, AppServer::handle);
    }

    public static void register(String action, Action handler) {
        ACTIONS.put(action, handler);
    }

    /** Opens a session for a user; returns its BpeSessionId. */
    public static String openSession(String userId) {
        String id = UUID.randomUUID().toString();
        SESSIONS.put(id, userId);
        return id;
    }

    public static void closeSession(String sessionId) {
        if (sessionId != null) {
            SESSIONS.remove(sessionId);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
        if (!path.startsWith(PREFIX)) {
            HttpStub.reply(ex, 404, "not found");
            return;
        }
        String action = path.substring(PREFIX.length()).trim();
        byte[] body = HttpStub.body(ex);
        JsonObject params = new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                params = e.getAsJsonObject();
            }
        } catch (RuntimeException notJson) {
            // raw uploads carry their parameters as headers
        }
        String session = params.has("BpeSessionId") && !params.get("BpeSessionId").isJsonNull()
                ? params.get("BpeSessionId").getAsString() : ex.getRequestHeaders().getFirst("BpeSessionId");
        String userId = session == null ? null : SESSIONS.get(session);
        JsonObject reply = new JsonObject();
        Action handler = ACTIONS.get(action);
        try {
            if (handler == null) {
                throw new AppError(-1, "unknown action " + action);
            }
            Object data = handler.handle(new Call(action, params, ex.getRequestHeaders(), body, userId));
            reply.addProperty("resultCode", 0);
            reply.addProperty("resultMsg", "");
            reply.add("data", GSON.toJsonTree(data));
        } catch (AppError e) {
            reply.addProperty("resultCode", e.code);
            reply.addProperty("resultMsg", e.getMessage());
        }
        HttpStub.reply(ex, 200, "application/json; charset=utf-8",
                reply.toString().getBytes(StandardCharsets.UTF_8));
    }
}
