/*
 * Shows a non-focusable popup that records a voice clip through RecordManager into one fixed file
 * and hands the finished clip to the chat screen. startRecording starts the recorder and a
 * once-per-second Timer whose task only computes elapsed time and posts messages to _handler,
 * which changes views on the thread that created this object. In the last ten seconds of the
 * sixty-second limit the handler swaps the microphone animation for a countdown, and at the limit
 * it calls finish(true). finish stops the timer and recorder, dismisses the popup and, when asked
 * to send, checks the duration before passing seconds and file path to ChatActivity.sChatActivity.
 * isFinish is cleared on start and set on finish so late timer messages are ignored.
 */
package com.dalrolor.iotplus.chat.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.iotplus.chat.ui.controls.MessageBox;
import com.dalrolor.iotplus.chat.ui.listener.RecordManager;
import com.dalrolor.iotplus.chat.ui.util.FileOperate;
import com.dalrolor.mcommon.util.ResourceHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MediaRecorderUtil extends PopupWindow {
    /**
     * Static, so every instance records to the path that setPath last built.
     */
    private static String mFileName = null;
    private static final String LOG_TAG = "AudioRecordTest";
    private static final String TAG = "MediaRecorderUtil";

    private RecordManager mRecorder = null;
    private ImageView mPlayImageView = null;
    private View record_layout = null, count_down_layout = null;
    private TextView count_down_text = null;
    private View too_short_layout = null;
    private long timeStart;
    private Timer _timer;
    private final static int TIMER_MSG = 1;
    private final static int TIMER_CANCEL = 2;
    /**
     * The countdown shows only values strictly below this one, so remaining times 10 down to 1 are
     * displayed.
     */
    private final static int MAX_COUNT_DOWN_NUM = 11;
    private boolean isFinish;
    private Context context;
    View contentView;

    public MediaRecorderUtil(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(ResourceHelper.getId(context, "R.layout.sdo_window_voice_rcd_hint"), null);

        // The loading view is shown first and replaced by the recording view only after the
        // storage directory has been found.
        SetInitailLayout();
        String pathTmp = FileOperate.getDefaultDir();
        if (!(pathTmp == null || pathTmp.equals(""))) {
            setPath(pathTmp);
        } else {
            // With no directory the constructor returns before mRecorder is created; finish then
            // skips the recorder block and only sets the finish flag, and any later startRecording
            // call reports failure.
            finish(false);
            if (ChatActivity.sChatActivity != null) {
                Toast.makeText(ChatActivity.sChatActivity, "获取存储卡失败不可录音", Toast.LENGTH_LONG).show();
            }
            return;
        }

        SetRecordingLayout();

        mPlayImageView = (ImageView) contentView.findViewById(ResourceHelper.getId(context, "R.id.voice_rcd_hint_anim"));
        mRecorder = new RecordManager(context, new File(mFileName), mPlayImageView);
        record_layout = contentView.findViewById(ResourceHelper.getId(context, "R.id.voice_rcd_hint_anim_area"));
        count_down_layout = contentView.findViewById(ResourceHelper.getId(context, "R.id.voice_rcd_hint_count_down"));
        count_down_text = (TextView) contentView.findViewById(ResourceHelper.getId(context, "R.id.voice_rcd_count_down_txt"));
        too_short_layout = contentView.findViewById(ResourceHelper.getId(context, "R.id.voice_rcd_hint_tooshort"));
        // The popup takes no focus, accepts outside touches, and has a transparent background, so
        // the hint layout sets the whole look.
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setFocusable(false);
        this.setOutsideTouchable(true);
    }

    public long getTimeStart() {
        return this.timeStart;
    }
    
    public void SetInitailLayout() {
        View initial_loading = contentView.findViewById(ResourceHelper.getId(context, "R.id.voice_rcd_hint_loading"));
        View show_microphone = contentView.findViewById(ResourceHelper.getId(context, "R.id.voice_rcd_hint_rcding"));
        initial_loading.setVisibility(View.VISIBLE);
        show_microphone.setVisibility(View.GONE);
    }

    public void SetRecordingLayout() {
        View initial_loading = contentView.findViewById(ResourceHelper.getId(context, "R.id.voice_rcd_hint_loading"));
        View show_microphone = contentView.findViewById(ResourceHelper.getId(context, "R.id.voice_rcd_hint_rcding"));
        initial_loading.setVisibility(View.GONE);
        show_microphone.setVisibility(View.VISIBLE);
    }

    public boolean startRecording() {
        if (mRecorder == null) {
            Log.e(TAG, "startRecording mRecorder is null.");

            MessageBox.show(context, "", "录音设备失败,需要应用权限中打开-麦克风和存储权限..");
            return false;
        }

        // Resets the panels to the recording state, because an earlier session may have left the
        // countdown or too-short view visible.
        if (record_layout != null) {
            record_layout.setVisibility(View.VISIBLE);
        }
        if (count_down_layout != null) {
            count_down_layout.setVisibility(View.GONE);
        }
        if (too_short_layout != null) {
            too_short_layout.setVisibility(View.GONE);
        }

        // Cleared before the recorder starts so that timer messages of this session are not
        // treated as finished.
        isFinish = false;
        if (!mRecorder.startRecord()) {
            Log.e(TAG, "startRecording start record error.");
            MessageBox.show(context, "", "录音设备失败,需要应用权限中打开-麦克风和存储权限...");
            return false;
        }

        // timeStart is taken only after the recorder has started, so a failed start never sets it.
        timeStart = System.currentTimeMillis();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                long current = System.currentTimeMillis();
                // Elapsed whole seconds and remaining seconds; e.g. 52,300 ms elapsed gives dt 52
                // and rt 8, so a countdown message with arg1 8 is posted.
                long dt = (current - timeStart) / 1000;
                long rt = 60 - dt;
                // A negative dt, from the system clock moving back, or reaching 60 seconds asks
                // the handler to stop and send the clip.
                if (dt < 0 || dt >= 60) {
                    Message sndMsg = new Message();
                    sndMsg.what = TIMER_CANCEL;
                    _handler.sendMessage(sndMsg);
                } else if (rt > 0 && rt < MAX_COUNT_DOWN_NUM) {
                    Message sndMsg = new Message();
                    sndMsg.what = TIMER_MSG;
                    sndMsg.arg1 = (int) rt;
                    _handler.sendMessage(sndMsg);
                }
            }
        };
        // Cancelling any earlier timer keeps a second task from posting messages for this popup.
        if (_timer != null) {
            _timer.cancel();
        }
        // A daemon Timer does not keep the process alive; its task runs on the timer's own thread,
        // which is why views are changed only through _handler.
        _timer = new Timer(true);
        _timer.schedule(task, 1000, 1000); // 1s后启动任务,每1s执行一次

        return true;
    }

    public void setPath(String path) {
        // The file name is appended directly, so path must already end with a separator.
        mFileName = path + "voicetmp.3gp";
    }

    /**
     * @param ifSendMessage
     *            whether the recorded voice should be sent as a message.
     */
    public void finish(boolean ifSendMessage) {
        Log.d(TAG, "finish ifSendMessage=" + ifSendMessage);
        if (_timer != null) {
            _timer.cancel();
        }

        if (mRecorder != null) {
            mRecorder.stopRecord();

            // The popup is dismissed only when it is showing, after the recorder has been stopped.
            if (isShowing()) {
                dismiss();
            }

            if (ChatActivity.sChatActivity != null && ifSendMessage) {
                long timeNow = System.currentTimeMillis();
                long time = timeNow - this.timeStart;

                Log.d(TAG, "timeNow=" + timeNow + ", start=" + this.timeStart);
                // Under one second counts as too short; otherwise the length is truncated to whole
                // seconds, e.g. 5,400 ms becomes 5, and only 0 to 60 is sent.
                if (time < 1000) {
                    MessageBox.show(ChatActivity.sChatActivity, "", -1, "时间过短");
                } else {
                    int dt = ((int) time) / 1000;
                    if (dt >= 0 && dt <= 60) {
                        ChatActivity.sChatActivity.sendVoiceMessage(dt, mFileName);
                    } else {
                        MessageBox.show(ChatActivity.sChatActivity, "", -1, "录音时间发生错误");
                    }
                }
            }
            ChatActivity.sChatActivity.onFinishSendVoiceMessage();
        }

        // Set last, so messages already queued before the timer was cancelled see the flag and do
        // nothing.
        isFinish = true;
    }

    public boolean getFinishFlag() {
        return isFinish;
    }

    /**
     * Created during construction with the no-argument Handler constructor, so it handles messages
     * on that thread's Looper.
     */
    private Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMER_MSG:
                    if (ChatActivity.sChatActivity == null) {
                        if (_timer != null) {
                            _timer.cancel();
                        }
                        break;
                    }

                    // Stops the countdown once the recorder held by the chat screen reports it has
                    // finished.
                    if (ChatActivity.sChatActivity.getMediaRecorderOpt().getFinishFlag()) {
                        if (_timer != null) {
                            _timer.cancel();
                        }
                        break;
                    }

                    // On the first tick inside the last ten seconds the microphone animation is
                    // hidden and the countdown shown; later ticks only update the number.
                    if (msg.arg1 > 0 && msg.arg1 < MAX_COUNT_DOWN_NUM) {
                        if (record_layout != null && record_layout.getVisibility() == View.VISIBLE) {
                            record_layout.setVisibility(View.GONE);
                        }
                        if (count_down_layout != null && count_down_layout.getVisibility() == View.GONE) {
                            count_down_layout.setVisibility(View.VISIBLE);
                        }
                        if (count_down_text != null) {
                            count_down_text.setText(Integer.toString(msg.arg1));
                        }
                    }
                    break;

                case TIMER_CANCEL:
                    if (ChatActivity.sChatActivity == null) {
                        break;
                    }
                    // At the limit the clip is sent automatically unless finish has already been
                    // called on the chat screen's recorder.
                    if (!ChatActivity.sChatActivity.getMediaRecorderOpt().getFinishFlag()) {
                        ChatActivity.sChatActivity.getMediaRecorderOpt().finish(true);
                    }
                    if (_timer != null) {
                        _timer.cancel();
                    }
                    break;
                default:
                    break;
            }
        }

    };
}
