/*
 * Stand-in, not the project's code: the session server stand-in's side of the chat SDK's wire
 * format (frames and TLV elements as the SDK's TlvFrame/TlvMessage lay them out), plain Java.
 */
package stub.chat;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatWire {

    static final int HEADER = 18;
    static final byte REQUEST = 0, RESPONSE = 1, PUSH = 2;

    static final int SHAKEHANDS = 1, PING = 2, PUSHES = 3;
    static final int LOGIN = 55605, USERINFOS = 55607, MEDIA = 55609, TALK = 55611;

    /** Key tables per service: code, key, type (s string, i int, b bytes, l string list). */
    private static final Map<Integer, String[]> TABLES = new HashMap<>();
    static {
        TABLES.put(SHAKEHANDS, new String[] {"1,aesKey,b", "2,version,s", "3,serverKey,b", "4,publicKey,s", "99,failReason,s"});
        TABLES.put(PING, new String[] {"99,failReason,s"});
        TABLES.put(PUSHES, new String[] {"1,talkId,s", "2,from,s", "3,fromMd5,s", "4,to,s", "5,messageType,i",
                "6,message,s", "7,createTime,s", "8,topicUrl,s", "9,extraInfo,s", "10,talkList,l", "11,chatId,s",
                "12,toUserInChat,s", "99,failReason,s"});
        TABLES.put(LOGIN, new String[] {"1,appId,i", "2,appKey,s", "3,userName,s", "4,nickName,s", "5,iconUrl,s",
                "6,userData,s", "7,deviceId,s", "8,sessionId,s", "9,ticket,s", "10,platform,i", "11,currentTime,s",
                "12,prdType,s", "13,prdModel,s", "14,mac,s", "15,bindMid,s", "98,locale,s", "99,failReason,s"});
        TABLES.put(USERINFOS, new String[] {"1,appId,i", "2,userName,s", "3,pageNo,i", "4,pageSize,i",
                "5,sessionId,s", "6,systemUsersOnly,i", "7,privateChatUserInfos,l", "98,locale,s", "99,failReason,s"});
        List<String> media = new ArrayList<>(List.of("1,appId,i", "2,messageType,i", "3,mediaId,s", "4,iconUrl,s",
                "98,locale,s", "99,failReason,s"));
        for (int i = 0; i < 10; i++) {
            media.add((10 + i) + ",message" + i + ",b");
        }
        TABLES.put(MEDIA, media.toArray(new String[0]));
        TABLES.put(TALK, new String[] {"1,appId,i", "2,platform,i", "3,sessionId,s", "4,userName,s", "5,status,i",
                "6,nickName,s", "7,iconUrl,s", "8,userData,s", "9,lvl,s", "10,md5,s", "11,isVirtual,s", "12,from,s",
                "13,to,s", "14,messageType,i", "15,message,s", "16,topicUrl,s", "17,extraInfo,s", "18,talkId,s",
                "19,url,s", "20,talkList,l", "98,locale,s", "99,failReason,s"});
    }

    static final class Frame {
        int serviceId, msgId, sequence, returnCode;
        byte kind;
        boolean encrypted;
        byte[] body = new byte[0];
    }

    /** Reads one whole frame, or returns null at the end of the stream. */
    static Frame read(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        byte[] head = new byte[HEADER];
        try {
            din.readFully(head);
        } catch (java.io.EOFException e) {
            return null;
        }
        ByteBuffer b = ByteBuffer.wrap(head);
        Frame f = new Frame();
        f.serviceId = b.getShort(0) & 0xFFFF;
        f.msgId = b.getShort(2) & 0xFFFF;
        int len = b.getInt(4);
        f.sequence = b.getInt(8);
        f.kind = head[12];
        f.encrypted = (head[13] & 1) != 0;
        f.returnCode = b.getInt(14);
        if (len < HEADER) {
            throw new IOException("bad frame length " + len);
        }
        f.body = new byte[len - HEADER];
        din.readFully(f.body);
        return f;
    }

    static byte[] encode(Frame f) {
        ByteBuffer b = ByteBuffer.allocate(HEADER + f.body.length);
        b.putShort((short) f.serviceId).putShort((short) f.msgId).putInt(HEADER + f.body.length).putInt(f.sequence)
                .put(f.kind).put((byte) (f.encrypted ? 1 : 0)).putInt(f.returnCode).put(f.body);
        return b.array();
    }

    private static String[] find(int serviceId, String key, Integer code) {
        String[] table = TABLES.get(serviceId);
        if (table == null) {
            return null;
        }
        for (String line : table) {
            String[] p = line.split(",");
            if (key != null && p[1].equals(key) || code != null && Integer.parseInt(p[0]) == code) {
                return p;
            }
        }
        return null;
    }

    /** Values by key; strings as String, ints as Integer, bytes as byte[], lists as List. */
    static Map<String, Object> decodeBody(int serviceId, byte[] body) {
        Map<String, Object> values = new LinkedHashMap<>();
        ByteBuffer b = ByteBuffer.wrap(body);
        while (b.remaining() >= 6) {
            int code = b.getShort();
            int len = b.getInt();
            if (len < 0 || len > b.remaining()) {
                break;
            }
            byte[] v = new byte[len];
            b.get(v);
            String[] def = find(serviceId, null, code);
            if (def == null) {
                continue;
            }
            switch (def[2]) {
                case "i":
                    values.put(def[1], len >= 4 ? ByteBuffer.wrap(v).getInt() : 0);
                    break;
                case "b":
                    values.put(def[1], v);
                    break;
                case "l": {
                    ByteBuffer lb = ByteBuffer.wrap(v);
                    List<String> list = new ArrayList<>();
                    int n = lb.getInt();
                    for (int i = 0; i < n; i++) {
                        byte[] s = new byte[lb.getInt()];
                        lb.get(s);
                        list.add(new String(s, StandardCharsets.UTF_8));
                    }
                    values.put(def[1], list);
                    break;
                }
                default:
                    values.put(def[1], new String(v, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    static byte[] encodeBody(int serviceId, Map<String, Object> values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            String[] def = find(serviceId, e.getKey(), null);
            if (def == null || e.getValue() == null) {
                continue;
            }
            byte[] v;
            Object o = e.getValue();
            switch (def[2]) {
                case "i":
                    v = ByteBuffer.allocate(4).putInt(((Number) o).intValue()).array();
                    break;
                case "b":
                    v = o instanceof byte[] ? (byte[]) o : String.valueOf(o).getBytes(StandardCharsets.UTF_8);
                    break;
                case "l": {
                    ByteArrayOutputStream lo = new ByteArrayOutputStream();
                    List<?> list = (List<?>) o;
                    lo.writeBytes(ByteBuffer.allocate(4).putInt(list.size()).array());
                    for (Object item : list) {
                        byte[] s = String.valueOf(item).getBytes(StandardCharsets.UTF_8);
                        lo.writeBytes(ByteBuffer.allocate(4).putInt(s.length).array());
                        lo.writeBytes(s);
                    }
                    v = lo.toByteArray();
                    break;
                }
                default:
                    v = String.valueOf(o).getBytes(StandardCharsets.UTF_8);
            }
            out.writeBytes(ByteBuffer.allocate(6).putShort(Short.parseShort(def[0])).putInt(v.length).array());
            out.writeBytes(v);
        }
        return out.toByteArray();
    }

    private ChatWire() {
    }
}
