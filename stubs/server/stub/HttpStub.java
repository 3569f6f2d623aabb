/*
 * Stand-in, not the project's code: one local HTTP server for the hosts that the app names
 * (stubs/hosts points them all at 127.0.0.1). Each server stand-in registers a handler for its
 * host names; requests are routed by the Host header. Port: -Dstub.port, 80 by default.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class HttpStub {
    public interface Handler {
        void handle(HttpExchange exchange) throws IOException;
    }

    private static final Map<String, Handler> HOSTS = new ConcurrentHashMap<>();
    private static HttpServer server;

    private HttpStub() {
    }

    public static void register(String host, Handler handler) {
        HOSTS.put(host.toLowerCase(), handler);
    }

    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1",
                    Integer.getInteger("stub.port", 80)), 50);
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", HttpStub::route);
            server.start();
        }
        return server.getAddress().getPort();
    }

    private static void route(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            Handler h = HOSTS.get(host);
            if (h == null) {
                reply(ex, 404, "no stand-in for " + host);
            } else {
                h.handle(ex);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    public static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Query string and, for a form POST, the body's fields. */
    public static Map<String, String> params(HttpExchange ex, byte[] body) {
        Map<String, String> map = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), map);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body != null && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parse(new String(body, StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void parse(String query, Map<String, String> map) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static void reply(HttpExchange ex, int code, String text) throws IOException {
        reply(ex, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
