/*
 * Stand-in, not the project's code: a bare session client for the other end of a chat (tests and
 * the start command have one SDK user per process). It speaks ChatWire to ChatSessionStub:
 * handshake, login with a ticket, talk, and it keeps and acknowledges the talks pushed to it.
 */
package stub.chat;

import javax.crypto.Cipher;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChatPeer implements AutoCloseable {

    private final Socket socket;
    private final InputStream in;
    private final OutputStream out;
    private final AtomicInteger seq = new AtomicInteger(1);
    private final BlockingQueue<Map<String, Object>> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<ChatWire.Frame> responses = new LinkedBlockingQueue<>();
    private String sessionKey;
    private final String userName;

    /** Connects to the stand-in and logs in as appId-areaId-userId with the given ticket. */
    public ChatPeer(String userName, String ticket) throws Exception {
        this.userName = userName;
        socket = new Socket("127.0.0.1", ChatSessionStub.start());
        in = socket.getInputStream();
        out = socket.getOutputStream();
        Thread t = new Thread(this::readLoop, "chat-peer");
        t.setDaemon(true);
        t.start();
        String tempAes = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, ChatSessionStub.publicKey());
        Map<String, Object> hs = new LinkedHashMap<>();
        hs.put("aesKey", rsa.doFinal(tempAes.getBytes(StandardCharsets.UTF_8)));
        hs.put("version", ChatSessionStub.RSA_VERSION);
        ChatWire.Frame r = call(ChatWire.SHAKEHANDS, 1, hs, false);
        Map<String, Object> v = ChatWire.decodeBody(ChatWire.SHAKEHANDS, r.body);
        sessionKey = new String(ChatSessionStub.aes(Cipher.DECRYPT_MODE, tempAes, (byte[]) v.get("serverKey")),
                StandardCharsets.UTF_8).substring(0, 16);
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("userName", userName);
        login.put("ticket", ticket);
        r = call(ChatWire.LOGIN, 110, login, true);
        if (r.returnCode != 0) {
            throw new IOException("login refused: " + r.returnCode);
        }
    }

    /** Sends a talk to the user toUserName; returns its talkId. */
    public String talk(String toUserName, int messageType, String message) throws Exception {
        Map<String, Object> req = new LinkedHashMap<>();
        req.put("from", userName);
        req.put("to", toUserName);
        req.put("messageType", messageType);
        req.put("message", message);
        ChatWire.Frame r = call(ChatWire.TALK, 8, req, true);
        return (String) values(r).get("talkId");
    }

    /** The next talk pushed to this peer (from a live or a batch push), or null after the wait. */
    public Map<String, Object> nextTalk(long seconds) throws InterruptedException {
        return received.poll(seconds, TimeUnit.SECONDS);
    }

    private ChatWire.Frame call(int serviceId, int msgId, Map<String, Object> values, boolean encrypt)
            throws Exception {
        ChatWire.Frame f = new ChatWire.Frame();
        f.serviceId = serviceId;
        f.msgId = msgId;
        f.sequence = seq.incrementAndGet();
        f.kind = ChatWire.REQUEST;
        f.body = ChatWire.encodeBody(serviceId, values);
        if (encrypt) {
            f.body = ChatSessionStub.aes(Cipher.ENCRYPT_MODE, sessionKey, f.body);
            f.encrypted = true;
        }
        write(f);
        ChatWire.Frame r = responses.poll(10, TimeUnit.SECONDS);
        if (r == null || r.sequence != f.sequence) {
            throw new IOException("no answer to " + serviceId + "/" + msgId);
        }
        return r;
    }

    private Map<String, Object> values(ChatWire.Frame f) throws Exception {
        byte[] body = f.encrypted ? ChatSessionStub.aes(Cipher.DECRYPT_MODE, sessionKey, f.body) : f.body;
        return ChatWire.decodeBody(f.serviceId, body);
    }

    private synchronized void write(ChatWire.Frame f) throws IOException {
        out.write(ChatWire.encode(f));
        out.flush();
    }

    private void readLoop() {
        try {
            ChatWire.Frame f;
            while ((f = ChatWire.read(in)) != null) {
                if (f.kind != ChatWire.PUSH) {
                    responses.add(f);
                    continue;
                }
                Map<String, Object> v = values(f);
                if (f.msgId == 1) {
                    received.add(v);
                } else {
                    for (Object line : (List<?>) v.getOrDefault("talkList", new ArrayList<>())) {
                        String[] p = String.valueOf(line).split("\t", -1);
                        Map<String, Object> t = new LinkedHashMap<>();
                        t.put("talkId", p[0]);
                        t.put("from", p[1]);
                        t.put("to", p[3]);
                        t.put("messageType", Integer.parseInt(p[5]));
                        t.put("message", p[6]);
                        received.add(t);
                    }
                }
                ChatWire.Frame ack = new ChatWire.Frame();
                ack.serviceId = ChatWire.PUSHES;
                ack.msgId = f.msgId;
                ack.sequence = f.sequence;
                ack.kind = ChatWire.RESPONSE;
                write(ack);
            }
        } catch (Exception e) {
            // closed
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
