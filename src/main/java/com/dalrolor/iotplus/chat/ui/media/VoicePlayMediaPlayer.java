/*
 * Plays a voice message's audio file through one static MediaPlayer, so only one message plays at
 * a time across all callers. startPlaying checks the message, stops any current playback (firing
 * onStop for the previous message), stores the new message and callback in static fields, then
 * prepares and starts a player synchronously. When playback finishes, the player is released and
 * onStop and then onCompletion fire. getMessageInfo returns the message stored by the latest
 * startPlaying that passed the checks.
 */
package com.dalrolor.iotplus.chat.ui.media;

import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import com.dalrolor.iotplus.chat.ui.entity.MessageInfo;
import com.dalrolor.iotplus.chat.ui.util.StringUtil;

import java.io.IOException;

/**
 * 使用MediaPlayer播放语音消息的音频文件。
 */
public class VoicePlayMediaPlayer {
    private static final String                   TAG          = "VoicePlayMediaPlayer";
    private static final String                        LOG_TAG      = "VoicePlayMediaPlayer";
    /**
     * Static state shared by every caller; no method synchronizes on it.
     */
    private static       MediaPlayer        mPlayer;
    private static CompletionCallback callback;
    private static MessageInfo        msgInfo;

    public interface CompletionCallback {
        void onCompletion(MessageInfo msgInfo);
        void onStop(MessageInfo msgInfo);
    }

    public VoicePlayMediaPlayer() {

    }

    /**
     * Returns 1 when playback started and 0 on bad input, an already-playing message or a prepare
     * failure.
     */
    public static int startPlaying(final MessageInfo _msgInfo, final CompletionCallback callback) {
        Log.d(TAG, "startPlaying");
        // 10: 语音消息
        if (_msgInfo == null || _msgInfo.getMsgType() != MessageInfo.MSG_VOICE_NEW || StringUtil.isNullOrEmpty(_msgInfo.getMediaFilePath())) {
            Log.e(TAG, "startPlaying param error.");
            return 0;
        }

        // Runs before the fields are replaced, so onStop reaches the previous callback with the
        // previous message.
        stopPlaying();

        VoicePlayMediaPlayer.msgInfo = _msgInfo;
        VoicePlayMediaPlayer.callback = callback;

        // Checked after the fields are stored, so a message already marked playing becomes the
        // current one without a new player starting.
        if (_msgInfo.getPlayStatus() == MessageInfo.VOICE_PLAYING)
            return 0;

        Log.d(TAG, "startPlaying mediafile=" + _msgInfo.getMediaFilePath());

        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(_msgInfo.getMediaFilePath());
            // prepare() blocks the calling thread until the file is ready.
            mPlayer.prepare();
            // The duration in seconds is used only in the log line.
            int second = mPlayer.getDuration() / 1000;
            Log.d(TAG, "startPlaying file=" + _msgInfo.getMediaFilePath() + ", second=" + second + ",sdk_int=" + Build.VERSION.SDK_INT);
            mPlayer.start();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Log.d(TAG, "MediaPlayer onCompletion");
                    // stopPlaying fires onStop first, then onCompletion follows for the same
                    // message.
                    stopPlaying();
                    if(callback != null){
                        callback.onCompletion(_msgInfo);
                    }
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Log.d(TAG, "MediaPlayer onError what=" + what + ", extra=" + extra);
                    // Returning false makes MediaPlayer call the completion listener after the
                    // error, so the same cleanup runs.
                    return false;
                }
            });
        } catch(IOException e) {
            //FIXME:播放异常处理
            Log.e(TAG, "prepare() failed e=" + e.toString());
            // Only IOException is caught here; the player is released, but the stored message and
            // callback remain.
            mPlayer.release();
            mPlayer = null;
            return 0;
        }
        return 1;
    }

    public static int stopPlaying() {
        if(mPlayer != null) {
            try {
                // A failing stop() is swallowed so release() still runs.
                mPlayer.stop();
            } catch(Exception e) {
                e.printStackTrace();
            }
            mPlayer.release();
            mPlayer = null;
        }

        // onStop fires even when nothing was playing, and the callback is never cleared, so each
        // later call fires it again.
        if(callback != null){
            callback.onStop(msgInfo);
        }

        return 0;
    }

    public static MessageInfo getMessageInfo() {
        return msgInfo;
    }
}
