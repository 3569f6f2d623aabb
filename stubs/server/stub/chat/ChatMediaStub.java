/*
 * Stand-in, not the project's code: the chat SDK's media host chatmedia.example. It takes the
 * pictures (/doupload) and voice recordings (/uploadmedia) the chat window uploads, over HTTPS
 * (port -Dstub.https.port, 443 by default, with a certificate of its own in stubs/tls that the
 * JVM is told to trust) and over plain HTTP (HttpStub), keeps them in memory and serves them back from
 * http://chatmedia.example/media/<mediaId>. It does not scale pictures or decode audio: the small
 * and large URLs name the same file, and a recording's length is 0.
 */
package stub.chat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import stub.HttpStub;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class ChatMediaStub {

    public static final String HOST = "chatmedia.example";
    private static final char[] PASS = "stand-in".toCharArray();

    private static HttpsServer https;
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final Map<String, String> types = new ConcurrentHashMap<>();

    private ChatMediaStub() {
    }

    public static synchronized void install() throws IOException {
        HttpStub.register(HOST, ChatMediaStub::handle);
        if (https != null) {
            return;
        }
        try {
            // stubs/tls/chatmedia.p12 holds the stand-in's own key and certificate for
            // chatmedia.example; stubs/tls/trust.p12 holds that certificate alone, and the test
            // and start JVMs name it as their trust store (-Djavax.net.ssl.trustStore), since a
            // JVM settles its trusted certificates at its first TLS use. Both were made with
            // keytool -genkeypair / -exportcert / -importcert, password "stand-in".
            File tls = new File(System.getProperty("stub.tls.dir", "stubs/tls"));
            if (System.getProperty("javax.net.ssl.trustStore") == null) {
                System.setProperty("javax.net.ssl.trustStore", new File(tls, "trust.p12").getPath());
                System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(new File(tls, "chatmedia.p12"))) {
                ks.load(in, PASS);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.https.port", 443)), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.setExecutor(Executors.newCachedThreadPool());
            https.createContext("/", ex -> {
                try {
                    handle(ex);
                } finally {
                    ex.close();
                }
            });
            https.start();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The bytes uploaded under mediaId, or null. */
    public static byte[] file(String mediaId) {
        return files.get(mediaId);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/media/")) {
            byte[] data = files.get(path.substring("/media/".length()));
            if (data == null) {
                HttpStub.reply(ex, 404, "no such media");
            } else {
                HttpStub.reply(ex, 200, types.getOrDefault(path.substring(7), "application/octet-stream"), data);
            }
            return;
        }
        if (!"POST".equals(ex.getRequestMethod()) || !(path.endsWith("/doupload") || path.endsWith("/uploadmedia"))) {
            HttpStub.reply(ex, 404, "no such path");
            return;
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Part file = filePart(HttpStub.body(ex), contentType);
        if (file == null) {
            json(ex, "{\"return_code\":-10869702,\"return_message\":\"no file part\",\"data\":null}");
            return;
        }
        String mediaId = UUID.randomUUID().toString().replace("-", "");
        files.put(mediaId, file.data);
        types.put(mediaId, file.type);
        String url = "http://" + HOST + "/media/" + mediaId;
        if (path.endsWith("/doupload")) {
            json(ex, "{\"return_code\":0,\"return_message\":\"\",\"data\":{\"mediaId\":\"" + mediaId
                    + "\",\"small_url\":\"" + url + "\",\"large_url\":\"" + url + "\"}}");
        } else {
            json(ex, "{\"return_code\":0,\"return_message\":\"\",\"data\":{\"mediaId\":\"" + mediaId
                    + "\",\"length\":0,\"url\":\"" + url + "\"}}");
        }
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        HttpStub.reply(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static final class Part {
        byte[] data;
        String type = "application/octet-stream";
    }

    /** The part named "file" of a multipart/form-data body. */
    private static Part filePart(byte[] body, String contentType) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                return null;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                return null;
            }
            if (head.contains("name=\"file\"")) {
                Part part = new Part();
                int end = next - 2; // the CRLF before the boundary
                part.data = new byte[end - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, part.data, 0, part.data.length);
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        part.type = line.substring(13).trim();
                    }
                }
                return part;
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
