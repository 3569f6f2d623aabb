package com.dalrolor.iot.business.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.devices.Interface.ICallback;
import com.dalrolor.iot.business.devices.Interface.IPage;
import com.dalrolor.mcommon.xwidget.McDialog;

/**
 * 设备配网失败提示: tells that the device was not set up; its button hands back to the caller.
 */
public class DeviceDialogFragment extends McDialog {
    private IPage _page;
    private ICallback myCallback;

    public DeviceDialogFragment() {
    }

    public void show(FragmentActivity activity, IPage page, ICallback callback) {
        _page = page;
        myCallback = callback;
        this.fixedShow(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_prompt1, container, false);
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(R.string.app_notice);
        ((TextView) contentView.findViewById(R.id.tv_content)).setText(R.string.app_device_config_failed);
        contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myCallback != null) {
                    myCallback.callback(null);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
        return contentView;
    }
}
