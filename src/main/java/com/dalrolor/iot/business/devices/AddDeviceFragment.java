/*
 * Walks a new device through Wi-Fi setup in three stages, chained by messages on myHandler. First,
 * esptouch smart config runs on its own thread with the entered SSID and password and the BSSID
 * captured in initView. Next, UDP broadcast discovery runs on another thread. Finally, a Timer
 * polls the server every 3 seconds to see whether any discovered device has registered. Each
 * FINISH message posts the next START. The final message either removes this fragment or shows
 * DeviceDialogFragment. onDestroy interrupts the threads, cancels the timer and drops queued
 * messages.
 */
package com.dalrolor.iot.business.devices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.devices.Controller.PageController;
import com.dalrolor.iot.business.devices.Interface.ICallback;
import com.dalrolor.iot.business.devices.Interface.IPage;
import com.dalrolor.iot.business.devices.Module.McuRegistedResponse;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.annotation.DestroyView;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.util.WifiUtil;
import com.dalrolor.iot.mcu.esptouch.EsptouchUtil;
import com.dalrolor.iot.mcu.udp.IOTAddress;
import com.dalrolor.iot.mcu.udp.UdpBroadcastUtil;
import com.dalrolor.iot.service.NetworkServiceApi;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddDeviceFragment extends BaseFragment {

    private final String TAG = "AddDeviceFragment";
    @DestroyView
    EditText password;
    @DestroyView
    TextView ssid;
    @DestroyView
    CheckBox displaypassword;
    @DestroyView
    Button okBtn;

    EsptouchUtil _epstouch;
    private Timer timer;

    protected IPage page;

    private DeviceDialogFragment dialog;

    /**
     * Stage codes: each *_FINISH only posts the next START_*, so the order is fixed as smart
     * config, UDP check, registration check, done.
     */
    public final static int START_SMART_CONFIG = 1;
    public final static int SMART_CONFIG_FINISH = 2;
    public final static int START_UDP_CHECKED = 3;
    public final static int UDP_CHECKED_FINISH = 4;
    public final static int START_REGISTED_CHECKED = 5;
    public final static int REGISTED_CHECKED_FINISH = 6;
    /**
     * _curTimer is incremented before the "> MAX_TIME_NUM" test, so the timeout fires on the 8th
     * run. With the first run delayed 3000 ms, that is about 8*3000 = 24000 ms after polling
     * starts.
     */
    private final static int MAX_TIME_NUM = 7;
    private int _curTimer = 0;//当前注册次数
    private final static int INTERVAL_TIME = 3000;
    private final static int MAX_TIMEOUT = 22000;
    /**
     * Volatile because registerCallback writes it and RequestTimerTask reads it on the Timer
     * thread. Nothing shown resets it to false.
     */
    private volatile boolean isregisted = false;
    private String bssid = null;
    Thread _espThread;
    Thread _udpThread;

    void initView() {
        timer = null;
        _epstouch = new EsptouchUtil();
        page = new PageController();
        page.setActivity(getActivity());
        ssid.setText(WifiUtil.getWifiConnectedSsid(getContext()));
        // Captured once, so smart config targets the access point that was connected when the view
        // was set up.
        bssid = WifiUtil.getWifiConnectedBssid(getContext());
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ssid is a TextView here, so length() is the length of its text. Both the SSID
                // and the password must be non-empty before setup starts.
                if(ssid == null || ssid.length() == 0 || password == null || password.length() == 0) {
                    Toast.makeText(getContext(), "SSID和密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                Message message = new Message();
                message.what = START_SMART_CONFIG;
                myHandler.sendMessage(message);
            }
        });
    }

    public static void go(Activity activity) {
        GenericFragmentActivity.start(activity, AddDeviceFragment_.class, new Bundle());
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment. The
     * worker threads and the Timer post here so that the dialog and fragment transaction run on
     * that thread, not on theirs.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_SMART_CONFIG: {
                    StartSmartConfig();
                    break;
                }

                case SMART_CONFIG_FINISH: {
                    Message message = new Message();
                    message.what = START_UDP_CHECKED;
                    myHandler.sendMessage(message);
                    break;
                }

                case START_UDP_CHECKED: {
                    StartUdpCheck();
                    break;
                }
                case UDP_CHECKED_FINISH: {
                    Message message = new Message();
                    message.what = START_REGISTED_CHECKED;
                    myHandler.sendMessage(message);
                    break;
                }

                case START_REGISTED_CHECKED: {
                    StartMcuRegister();
                    break;
                }

                case REGISTED_CHECKED_FINISH: {
                    DoCheckedFinish();
                    break;
                }

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Does nothing when timer is null.
     */
    private void doStartMcuRegister() {
        if(timer != null) {
            timer.schedule(new RequestTimerTask(), INTERVAL_TIME, INTERVAL_TIME);
        }
    }

    /**
     * Runs on the Timer's thread: it asks the server about the discovered devices and posts to
     * myHandler. Once registered, or after more than MAX_TIME_NUM runs, it resets the count,
     * cancels the timer and posts REGISTED_CHECKED_FINISH, whose handler tells the two apart.
     */
    class RequestTimerTask extends TimerTask {
        @Override
        public void run() {
            // Asks the server whether each discovered device has registered; a later run sees
            // the answer.
            for (IOTAddress addr : _iotAddrList) {
                NetworkServiceApi.getdevicedata(getContext(), addr.getBSSID(), registerCallback);
            }
            _curTimer++;
            if(_curTimer > MAX_TIME_NUM && !isregisted) {
                _curTimer = 0;
                timer.cancel();
                timer = null;
                Message message = new Message();
                message.what = REGISTED_CHECKED_FINISH;
                myHandler.sendMessage(message);
            } else if(isregisted) {
                _curTimer = 0;
                Message message = new Message();
                message.what = REGISTED_CHECKED_FINISH;
                myHandler.sendMessage(message);
                timer.cancel();
                timer = null;
            }
        }

    }

    /**
     * Only a non-null response with isregisted == 1 marks success. Any other reply leaves the flag
     * unchanged, and the timer keeps polling until its limit.
     */
    private GReqCallback<McuRegistedResponse> registerCallback = new GReqCallback<McuRegistedResponse>() {
        @Override
        protected void onSuccess(McuRegistedResponse response) {
            if (response != null && response.isregisted == 1) {
                isregisted = true;
            }
        }
    };

    private void StartMcuRegister() {
        // Each call schedules one task, run every INTERVAL_TIME (3000 ms) until cancelled.
        timer = new Timer();
        doStartMcuRegister();
    }

    private void DoCheckedFinish() {
        if(isregisted) {
            // Success removes this fragment through its own fragment manager instead of finishing
            // the activity.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commit();
        } else {
            dialog = new DeviceDialogFragment();
            dialog.show(getActivity(), page, new ICallback() {

                @Override
                public void callback(Object result) {
                    // dismissAllowingStateLoss avoids the exception a plain dismiss throws if the
                    // activity's state has already been saved.
                    dialog.dismissAllowingStateLoss();
                }

            });
        }
    }

    private void StartSmartConfig() {
        // _epstouch.start runs off the handler's thread.
        _espThread = new Thread(new Runnable() {

            @Override
            public void run() {
                _epstouch.start(getContext(), ssid.getText().toString(), bssid, password.getText().toString(),
                        mEsptouchListener);
            }
        });

        _espThread.start();

        // SMART_CONFIG_FINISH is posted right away, without waiting for the thread. UDP discovery
        // therefore starts while smart config is still running, and each successful esptouch
        // result posts the same message again.
        Message message = new Message();
        message.what = SMART_CONFIG_FINISH;
        myHandler.sendMessage(message);
    }

    private IEsptouchListener mEsptouchListener = new IEsptouchListener() {

        @Override
        public void onEsptouchResultAdded(final IEsptouchResult result) {
            // Failed results post nothing.
            if(result.isSuc()) {
                Message message = new Message();
                message.what = SMART_CONFIG_FINISH;
                myHandler.sendMessage(message);
            }
        }
    };

    /**
     * interrupt only sets each thread's interrupt flag. Whether the work stops depends on the code
     * running in that thread.
     */
    private void Cancel() {
        if(_espThread != null){
            _espThread.interrupt();
        }
        if(_udpThread != null) {
            _udpThread.interrupt();
        }
    }

    private void StartUdpCheck() {
        _udpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Stored in the field that RequestTimerTask later iterates. An empty list posts
                // nothing, so the flow stops here without a dialog.
                _iotAddrList = UdpBroadcastUtil.discoverIOTDevices();
                if(_iotAddrList.size() != 0) {
                    Message message = new Message();
                    message.what = UDP_CHECKED_FINISH;
                    myHandler.sendMessage(message);
                }
            }
        });
        _udpThread.start();
    }

    /**
     * Written by the UDP thread before UDP_CHECKED_FINISH is posted, and read afterwards by the
     * timer task.
     */
    List<IOTAddress> _iotAddrList;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Cancel();
        // A local copy is used because RequestTimerTask may set the field to null on the Timer
        // thread between the null check and cancel.
        Timer t = timer;
        if(t != null) {
            t.cancel();
        }
        // Clears queued stage messages so none runs against a destroyed fragment.
        myHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
