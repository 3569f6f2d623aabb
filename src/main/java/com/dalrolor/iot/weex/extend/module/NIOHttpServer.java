package com.dalrolor.iot.weex.extend.module;

import com.dalrolor.mcommon.util.L;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * A small HTTP server on the phone while a device is being set up, so a device joining the Wi-Fi
 * can reach the phone; every request is answered {"resultCode":0}. Started once, it keeps running.
 */
public class NIOHttpServer implements Runnable {
    private static final String TAG = "NIOHttpServer";
    public static final int PORT = 8266;
    private static final byte[] RESPONSE = ("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\n"
            + "Content-Length: 16\r\nConnection: close\r\n\r\n{\"resultCode\":0}").getBytes(StandardCharsets.UTF_8);

    private Selector selector;
    private Thread thread;

    public synchronized void startServer() {
        if (thread != null) {
            return;
        }
        ServerSocketChannel server = null;
        try {
            selector = Selector.open();
            server = ServerSocketChannel.open();
            server.configureBlocking(false);
            server.socket().setReuseAddress(true);
            server.socket().bind(new InetSocketAddress(PORT));
            server.register(selector, SelectionKey.OP_ACCEPT);
            thread = new Thread(this, TAG);
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            L.e(TAG, "start failed", e);
            closeQuietly(server);
            closeQuietly(selector);
            selector = null;
        }
    }

    @Override
    public void run() {
        ByteBuffer buffer = ByteBuffer.allocate(4096);
        while (true) {
            try {
                selector.select();
                Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
                while (keys.hasNext()) {
                    SelectionKey key = keys.next();
                    keys.remove();
                    if (key.isAcceptable()) {
                        SocketChannel client = ((ServerSocketChannel) key.channel()).accept();
                        if (client != null) {
                            client.configureBlocking(false);
                            client.register(selector, SelectionKey.OP_READ);
                        }
                    } else if (key.isReadable()) {
                        SocketChannel client = (SocketChannel) key.channel();
                        try {
                            buffer.clear();
                            int read = client.read(buffer);
                            if (read > 0) {
                                client.write(ByteBuffer.wrap(RESPONSE));
                            }
                        } catch (IOException e) {
                            L.e(TAG, "client failed", e);
                        } finally {
                            closeQuietly(client);
                        }
                    }
                }
            } catch (IOException e) {
                L.e(TAG, "serve failed", e);
                for (SelectionKey key : selector.keys()) {
                    closeQuietly(key.channel());
                }
                closeQuietly(selector);
                synchronized (this) {
                    thread = null;
                }
                return;
            }
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
