/*
 * Keeps one TCP connection to a session server and a background thread that reads length-prefixed
 * frames from it. createSocket tries the given addresses in order until one connects, then starts
 * the receive thread. That thread decodes each complete frame into a TlvFrame, answers push frames
 * at once and passes every frame to the callback. Sends run on the caller's thread. lastSendTime,
 * shared with the receiver, lets the receiver drop a connection whose write has hung. Both
 * closeSocket and the receiver's error path close the socket on a separate CloseThread.
 */
package com.dalrolor.iotplus.chat.service.remoteservice.network;

import android.util.Log;

import com.dalrolor.iotplus.chat.util.ByteHelper;
import com.dalrolor.iotplus.chat.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * message server connector
 */
public class SessionServerConnector {

    private static final String TAG = "GCHAT";
    /**
     * The socket and its streams are volatile because the receive thread clears them on failure
     * while other threads read them.
     */
    private volatile Socket mSocket;
    private volatile InputStream in;
    private volatile OutputStream out;
    private Thread mMessageReceiveThread;
    private MessageReceiveCallback mMessageReceiveCallback;
    /**
     * The read buffer is reused for every read and is touched only by the receive thread.
     */
    private byte[] readBuff = new byte[10000];
    /**
     * Zero means no write is in progress; otherwise it holds the time the current write started.
     */
    private AtomicLong lastSendTime = new AtomicLong(0);

    public static interface MessageReceiveCallback{
        public void onReceive(TlvFrame frame);
    }

    public SessionServerConnector(MessageReceiveCallback mMessageReceiveCallback) {
        this.mMessageReceiveCallback = mMessageReceiveCallback;
    }

    /**
     * Returns true at the first address that connects, and false for a null or empty array or when
     * every address fails.
     */
    public boolean createSocket(String[] sessionServerAddrs){
        if(sessionServerAddrs == null || sessionServerAddrs.length == 0){
            return false;
        }
        for(int i=0; i<sessionServerAddrs.length; i++){
            boolean connectOk = createSocket(sessionServerAddrs, i);
            if(connectOk){
                return true;
            }
        }
        return false;
    }

    private boolean createSocket(String[] sessionServerAddrs, int idx){
        // A string without ":" leaves addr with one element, so addr[1] below throws inside the
        // try and that address counts as failed.
        String[] addr = StringUtils.splitString(sessionServerAddrs[idx], ":");
        Log.i(TAG, "creating socket " + sessionServerAddrs[idx] + " ...");
        try{
            // With a live socket already open, no new one is made, so the first address reports
            // success at once.
            if(isAlive()){
                Log.i(TAG, "socket is already started");
                return true;
            }
            mSocket = new Socket();
            mSocket.setTcpNoDelay(true);            // 无延迟
            mSocket.setSoLinger(true, 5000);        // 关闭时等一段时间
            // The 5000 ms read timeout makes the receiver's read throw SocketTimeoutException
            // after each idle stretch, which is where it checks for a hung write.
            mSocket.setSoTimeout(5000);             // 读取超时
            // 连接服务器
            InetSocketAddress ipeaddress = new InetSocketAddress(addr[0], Integer.parseInt(addr[1]));
            mSocket.connect(ipeaddress, 5 * 1000);
            // 缓冲区
            out = mSocket.getOutputStream();
            in = mSocket.getInputStream();
            // 启动接收线程
            if(mMessageReceiveThread != null && mMessageReceiveThread.isAlive()) {
                Log.i(TAG, "receive thread is still alive in createSocket");
            }
            // The thread reads mSocket and in when it starts, so it must be started only after
            // both are assigned above.
            mMessageReceiveThread = new Thread(receiverRunnable);
            mMessageReceiveThread.start();
            
            Log.i(TAG, "create socket ok");
            return true;
        }catch(Exception ex){
            Log.e(TAG, "create socket exception, e=" + ex.getMessage());
            // Closing and clearing the failed socket keeps isAlive false, so the next address gets
            // a fresh attempt.
            if(mSocket != null){
                try{mSocket.close();}catch (Exception e){}
            }
            mSocket = null;
            return false;
        }
    }

    public boolean closeSocket(){
        Log.i(TAG, "closing socket ...");
        if(mSocket != null) {
            // A graceful close (hasError false) runs on its own thread so a lingering close does
            // not block the caller.
            new CloseThread(mSocket, false).start();
        }

        if (mMessageReceiveThread != null) {
            Log.i(TAG, "waiting for receive thread to stop ...");
            try {
                mMessageReceiveThread.interrupt();
                // Waits up to 5000 ms for the receiver to exit, which it does once its read fails
                // on the closed socket.
                mMessageReceiveThread.join(5000);
            }catch (Exception ex){}
            Log.i(TAG, "waiting finished");
        }
        mSocket = null;
        in = null;
        out = null;
        mMessageReceiveThread = null;

        Log.i(TAG, "close socket ok");
        return true;
    }

    public boolean isAlive(){
        return mSocket != null && !mSocket.isClosed()
                && mSocket.isConnected() && !mSocket.isInputShutdown()
                && !mSocket.isOutputShutdown();
    }

    private Runnable receiverRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "receive thread started, thread id=" + Thread.currentThread().getId());
            // The socket is captured once so the error path below can tell whether the fields
            // still belong to this connection.
            final Socket localSocket = mSocket;
            ByteArrayOutputStream buffArr = new ByteArrayOutputStream();
            try{
                InputStream localStream = in;
                int hasRead; int frameLen = -1;
                while (true) {
                    hasRead = 0;
                    // Reads are collected until at least 8 bytes are buffered in total, enough to
                    // hold the length field at offset 4.
                    while (true) {
                        try{
                            // 尝试读取
                            int received = localStream.read(readBuff, hasRead, readBuff.length - hasRead);
                            if (received == -1) {
                                // End of stream is treated like any other error and ends the
                                // thread through the catch below.
                                throw new Exception("read eof");
                            }
                            hasRead += received;
                        }catch (SocketTimeoutException ex){
                            // Idle timeouts are ignored unless a write began more than 15 s ago
                            // and has not finished: a write started 20000 ms ago gives 20000 >
                            // 15000, and the connection is dropped.
                            long lastSend = lastSendTime.get();
                            if(lastSend > 0){
                                // 发送超时
                                long timeoutTs = System.currentTimeMillis() - lastSend;
                                if(timeoutTs > 15 * 1000){
                                    Log.e(TAG, "write timeout, ts=" + timeoutTs + "[ms]");
                                    throw new Exception("write timeout");
                                }
                            }
                            continue;
                        }
                        // 判断一下长度是否合理。
                        if(buffArr.size() + hasRead >= 8){
                            break;
                        }
                    }
                    buffArr.write(readBuff, 0, hasRead);
                    // 长度已经够了。
                    if(frameLen < 0) {
                        // The length at bytes 4 to 7 covers the whole frame, because offset later
                        // advances by frameLen.
                        frameLen = readFrameLen(buffArr.toByteArray(), 4);
                        if(frameLen < 0){
                            // 长度还没读到。继续读吧
                            continue;
                        }
                    }
                    int buffLen = buffArr.size();
                    // Until a full frame is buffered, the bytes stay in buffArr and the outer loop
                    // reads more.
                    if(frameLen <= buffLen){
                        // 这是要读取的
                        // 一起读过来
                        byte[] buff = buffArr.toByteArray();
                        int offset = 0;
                        while(true){
                            // 读完了吗？
                            if(offset >= buffLen){
                                break;
                            }
                            // 读取长度
                            if(frameLen < 0){
                                // Each following frame's length is read relative to its own start.
                                frameLen = readFrameLen(buff, offset + 4);
                                if(frameLen < 0){
                                    break;
                                }
                            }
                            // 读完了吗？
                            if(frameLen > buffLen - offset){
                                break;
                            }
                            // 解析消息
                            TlvFrame frame = TlvFrameUtil.decode(buff, offset, frameLen);
                            // An undecodable frame ends the connection, because the stream can no
                            // longer be split reliably.
                            if(frame == null) {
                                // 序列化失败
                                throw new Exception("Decode message error, message is null");
                            }

                            // 需要 push 专有回复
                            if (frame.serviceId == TlvConstants.SERVICE_PUSH) {
                                // Push frames are acknowledged with their sequence and msgId
                                // before the callback runs.
                                TlvFrame ntfReplyFrame = TlvFrameUtil.generatePushResponseFrame(0, frame.sequence, frame.msgId);
                                pushResponseMessage(ntfReplyFrame);
                            }

                            Log.i(TAG, "receive message: " + frame.toString());
                            // 解析完成，回调结果。
                            mMessageReceiveCallback.onReceive(frame);
                            // 解析成功，重新接收数据
                            offset += frameLen;
                            frameLen = -1;
                        }
                        // 重置 buffer 输入流
                        buffArr.reset();
                        if(offset < buffLen){
                            buffArr.write(buff, offset, buffLen - offset);
                        }
                    }
                }
            }catch (Exception ex){
                Log.e(TAG, "receive error, maybe connection is closed, e=" + ex.getMessage());
                if(localSocket != null) {
                    // hasError true closes the socket without shutting down its input and output
                    // first.
                    new CloseThread(localSocket, true).start();
                }
                // Shared fields are cleared only if createSocket has not installed a newer socket
                // meanwhile, so a fresh connection is not wiped out.
                if(mSocket == localSocket) {
                    mSocket = null;
                    in = null;
                    out = null;
                }
            }
            Log.i(TAG, "receiver thread stopped, thread id = "+ Thread.currentThread().getId());
        }
    };

    private int readFrameLen(byte[] buff, int pos){
        // Returns -1 when fewer than 4 bytes exist at pos.
        if(buff.length < pos + 4){
            return -1;
        }
        return ByteHelper.toInt(buff, pos);
    }

    public boolean pushResponseMessage(TlvFrame frame) {
        if(!isAlive()){
            Log.e(TAG, "socket is not alive before sending message");
            return false;
        }
        byte[] buff = TlvFrameUtil.encodeResponse(frame);
        // The stamp lets the receiver spot a hung write. It resets to 0 only on success, so after
        // a failed write the receiver drops the connection on its first idle timeout more than 15
        // s later.
        lastSendTime.set(System.currentTimeMillis());
        try{
            out.write(buff);
            out.flush();
            lastSendTime.set(0);
            Log.i(TAG, "send response ok");
            return true;
        }catch(Exception ex){
            Log.e(TAG, "send response error, e=" + ex.getMessage());
            return false;
        }
    }

    public boolean pushRequestMessage(TlvFrame frame) {
        if(!isAlive()){
            Log.e(TAG, "socket is not alive before sending message");
            return false;
        }
        // Same as pushResponseMessage, except that the frame is encoded as a request.
        byte[] buff = TlvFrameUtil.encodeRequest(frame);
        lastSendTime.set(System.currentTimeMillis());
        try{
            out.write(buff);
            out.flush();
            lastSendTime.set(0);
            Log.i(TAG, "send message ok");
            return true;
        }catch(Exception ex){
            Log.e(TAG, "send message error, e=" + ex.getMessage());
            return false;
        }
    }

    /**
     * 异步销毁连接。
     */
    static class CloseThread extends Thread{

        private Socket socket = null;
        private boolean hasError = false;

        public CloseThread(Socket s, boolean hasError){
            this.socket = s;
            this.hasError = hasError;
        }

        @Override
        public void run() {
            long startTs = System.currentTimeMillis();
            if (socket == null) {
                Log.w(TAG, "socket is null.");
                return;
            }

            if (!hasError) {
                try {
                    socket.shutdownOutput();
                } catch (Exception ex) {
                }
                try {
                    socket.shutdownInput();
                } catch (Exception ex) {
                }
            }
            try {
                socket.close();
            } catch (IOException ex) {
            }
            Log.i(TAG, "close thread ended, ts=" + (System.currentTimeMillis() - startTs) + "[ms]");
        }
    }
}
