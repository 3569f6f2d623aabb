/*
 * Records microphone audio into the given file as AMR narrowband, capped at ten minutes, and
 * reports how long the recording ran. startRecord configures and starts a MediaRecorder, then
 * starts a loop in which updateMicStatus reads the peak amplitude, picks a mic drawable for the
 * ImageView and reposts itself every 100 ms through the Handler. stopRecord stops, releases and
 * nulls the recorder, which ends that loop on its next tick, and returns the elapsed milliseconds.
 * startRecord must come before stopRecord, or stopRecord just returns 0.
 */
package com.dalrolor.iotplus.chat.ui.listener;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.dalrolor.iotplus.chat.ui.controls.MessageBox;
import com.dalrolor.mcommon.util.ResourceHelper;

import java.io.File;

public class RecordManager {
    private final String  TAG             = "RecordManager";
    private MediaRecorder mMediaRecorder  = null;

    /**
     * 1000 * 60 * 10 = 600000 ms, ten minutes, passed to setMaxDuration.
     */
    public static final int      MAX_LENGTH = 1000 * 60 * 10;
    private             Context context;
    private             ImageView view;
    private  long startTime;
    private long endTime;
    private File file;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, so the
     * polling loop runs on that thread.
     */
    private final Handler mHandler     = new Handler();
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    /**
     * BASE scales the raw amplitude down before the log step; SPACE is the polling delay in
     * milliseconds.
     */
    private int BASE  = 1000;
    private int SPACE = 100;// 间隔取样时间

    public RecordManager(Context context, File file, ImageView view) {
        this.file = file;
        this.view = view;
        this.context = context;
    }

    /**
     * With no view, updateMicStatus returns at once, so nothing polls, and with no context no
     * error dialog is shown.
     */
    public RecordManager(File file) {
        this.file = file;
    }


    public boolean startRecord() {
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mMediaRecorder.setOutputFile(file.getAbsolutePath());
            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // The start time is taken only after start() succeeds, so the reported length measures
            // real recording.
            startTime = System.currentTimeMillis();
            updateMicStatus();

            Log.i("ACTION_START", "startTime" + startTime);
            return true;
        } catch (IllegalStateException e) {
            Log.i(TAG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        } catch (Exception e) {
            Log.i(TAG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        }
        // On any failure the recorder is reset, released and nulled so the next call builds a
        // fresh one.
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        return false;
    }

    public long stopRecord() {
        // Returns 0 when recording never started, failed to start or was already stopped.
        if (mMediaRecorder == null)
            return 0L;

        endTime = System.currentTimeMillis();
        Log.i("ACTION_END", "endTime" + endTime);
        try {
            // stop() can throw, for example when it is called too soon after start for any data to
            // be written; the catch still releases the recorder.
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;

            Log.i("ACTION_LENGTH", "Time" + (endTime - startTime));
        } catch (Exception e) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            if (context != null)
                MessageBox.show(context, "", "录音器设备出错");
        }
        // Elapsed milliseconds are returned even when stop failed.
        return (endTime - startTime);
    }

    private void updateMicStatus() {
        if (mMediaRecorder == null)
            return;

        if (view == null)
            return;

        // Example: amplitude 5000 gives ratio 5, 20*log10(5) ≈ 13.98, cast to 13, divided by 4
        // gives 3, so the mic2 drawable shows; a ratio of 1 or less leaves db at 0 and clears the
        // image.
        int ratio = mMediaRecorder.getMaxAmplitude() / BASE;
        int db = 0;// 分贝
        if (ratio > 1)
            db = (int) (20 * Math.log10(ratio));


        // Groups the decibel value into steps of 4; any level above 4, such as 7 from a full-scale
        // amplitude, falls to the default case.
        db = db / 4;
        switch (db) {
            case 1:
                view.setImageResource(ResourceHelper.getId(context, "R.drawable.sdo_voice_mic0"));
                break;
            case 2:
                view.setImageResource(ResourceHelper.getId(context, "R.drawable.sdo_voice_mic1"));
                break;
            case 3:
                view.setImageResource(ResourceHelper.getId(context, "R.drawable.sdo_voice_mic2"));
                break;
            case 4:
                view.setImageResource(ResourceHelper.getId(context, "R.drawable.sdo_voice_mic3"));
                break;
            case 0:
                view.setImageBitmap(null);
                break;
            default:
                view.setImageResource(ResourceHelper.getId(context, "R.drawable.sdo_voice_mic0"));
                break;
        }
        // Reschedules itself; the chain ends only when the recorder or the view is null.
        mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
    }
}
