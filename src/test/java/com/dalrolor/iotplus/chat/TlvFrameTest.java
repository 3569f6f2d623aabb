package com.dalrolor.iotplus.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrolor.iotplus.chat.service.remoteservice.network.SessionServerConnector;
import com.dalrolor.iotplus.chat.service.remoteservice.network.TlvConstants;
import com.dalrolor.iotplus.chat.service.remoteservice.network.TlvFrame;
import com.dalrolor.iotplus.chat.service.remoteservice.network.TlvFrameUtil;
import com.dalrolor.iotplus.chat.service.remoteservice.network.TlvMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TlvFrameTest {

    private static byte[] responseFrame(int sequence, String talkId) {
        TlvMessage m = new TlvMessage(TlvConstants.SERVICE_TALK, 8);
        m.putString("talkId", talkId);
        TlvFrame f = TlvFrameUtil.generateEncFrame(m, null);
        f.sequence = sequence;
        return TlvFrameUtil.encodeResponse(f);
    }

    /** Two frames written in pieces: the first split inside its header, the second inside its body. */
    @Test
    public void readerJoinsFramesSplitAcrossReads() throws Exception {
        byte[] a = responseFrame(7, "first-talk");
        byte[] b = responseFrame(8, "second-talk");
        ByteArrayOutputStream both = new ByteArrayOutputStream();
        both.write(a);
        both.write(b);
        byte[] bytes = both.toByteArray();
        int[] cuts = {3, 6, a.length + 5, a.length + 20, bytes.length};

        BlockingQueue<TlvFrame> got = new LinkedBlockingQueue<>();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            SessionServerConnector connector = new SessionServerConnector(got::add);
            assertTrue(connector.createSocket(new String[] {"127.0.0.1:" + server.getLocalPort()}));
            try (Socket s = server.accept()) {
                OutputStream out = s.getOutputStream();
                int from = 0;
                for (int cut : cuts) {
                    out.write(Arrays.copyOfRange(bytes, from, cut));
                    out.flush();
                    from = cut;
                    Thread.sleep(150);
                }
                TlvFrame first = got.poll(5, TimeUnit.SECONDS);
                TlvFrame second = got.poll(5, TimeUnit.SECONDS);
                TlvMessage m1 = new TlvMessage();
                m1.decode(first);
                TlvMessage m2 = new TlvMessage();
                m2.decode(second);
                assertEquals(7, m1.sequence);
                assertEquals("first-talk", m1.getString("talkId"));
                assertEquals(8, m2.sequence);
                assertEquals("second-talk", m2.getString("talkId"));
            } finally {
                connector.closeSocket();
            }
        }
    }

    /** A tag the service does not know is stepped over; the values around it still decode. */
    @Test
    public void unknownTagIsSkipped() {
        TlvMessage m = new TlvMessage(TlvConstants.SERVICE_TALK, 8);
        m.putString("talkId", "t-1");
        byte[] known = TlvFrameUtil.generateEncFrame(m, null).body;
        byte[] unknown = ByteBuffer.allocate(6 + 3).putShort((short) 777).putInt(3)
                .put("xyz".getBytes(StandardCharsets.UTF_8)).array();
        TlvMessage tail = new TlvMessage(TlvConstants.SERVICE_TALK, 8);
        tail.putInt("messageType", 10);
        byte[] after = TlvFrameUtil.generateEncFrame(tail, null).body;

        TlvFrame f = new TlvFrame();
        f.serviceId = TlvConstants.SERVICE_TALK;
        f.msgId = 8;
        f.kind = TlvFrame.KIND_RESPONSE;
        f.body = ByteBuffer.allocate(known.length + unknown.length + after.length).put(known).put(unknown).put(after).array();
        TlvMessage decoded = new TlvMessage();
        decoded.decode(TlvFrameUtil.decode(TlvFrameUtil.encode(f), 0, TlvFrameUtil.encode(f).length));

        assertEquals("t-1", decoded.getString("talkId"));
        assertEquals(10, decoded.getInt("messageType"));
        assertNull(decoded.getString("message"));
    }
}
