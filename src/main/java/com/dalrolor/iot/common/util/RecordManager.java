package com.dalrolor.iot.common.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Listens to the microphone and reports its loudness in decibels (of the mean square amplitude)
 * about ten times a second, on its own thread, until stopped.
 */
public class RecordManager {

    private static final int SAMPLE_RATE = 8000;

    public interface AudioCallback {
        void callback(int db);
    }

    private volatile AudioRecord audioRecord;
    private volatile boolean recording;

    /**
     * false when the microphone can't be opened (no permission, busy or absent).
     */
    public boolean startRecord(final AudioCallback callback) {
        if (recording) {
            return true;
        }
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            return false;
        }
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                audioRecord = null;
                return false;
            }
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            audioRecord = null;
            return false;
        }
        recording = true;
        final AudioRecord record = audioRecord;
        new Thread(new Runnable() {
            @Override
            public void run() {
                short[] buffer = new short[bufferSize];
                while (recording && audioRecord == record) {
                    int read = record.read(buffer, 0, bufferSize);
                    if (read > 0) {
                        long sum = 0;
                        for (int i = 0; i < read; i++) {
                            sum += buffer[i] * buffer[i];
                        }
                        double mean = sum / (double) read;
                        int db = mean > 0 ? (int) (10 * Math.log10(mean)) : 0;
                        if (callback != null) {
                            callback.callback(db);
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                record.stop();
                record.release();
            }
        }).start();
        return true;
    }

    public void stopRecord() {
        recording = false;
        audioRecord = null;
    }
}
