/*
 * Shows the list of system messages in an activity. On create it binds systemInfoList to a
 * SysInfoAdapter, registers itself as an inner talk receiver and queries Chat.searchSystemInfo.
 * The success callback parses the "infoList" JSON array into SystemInfo entries, replaces the list
 * contents and notifies the adapter. Every talk received triggers the same query again. On destroy
 * it clears its static reference, tells the lobby to clear the system unread count and refresh,
 * and unregisters the receiver.
 */
package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iotplus.chat.api.receiver.TalkReceiver;
import com.dalrolor.iotplus.chat.ui.adapter.SysInfoAdapter;
import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.entity.SystemInfo;
import com.dalrolor.iotplus.chat.ui.util.CallbackHelper;
import com.dalrolor.iotplus.chat.ui.util.IChatRoomCallback;
import com.dalrolor.mcommon.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SysInfoActivity extends Activity implements View.OnClickListener, TalkReceiver {
    ListView lvSysInfo;
    /**
     * The adapter holds this same list instance; parseInfoList changes it in place, so
     * notifyDataSetChanged is enough to redraw.
     */
    List<SystemInfo> systemInfoList;
    SysInfoAdapter adapter;

    public static SysInfoActivity sSysInfoActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceHelper.getId(this,"R.layout.sdo_activity_sysinfo"));
        initialUI();
        searchSystemInfo();
        // The static reference is set after the first query has been issued.
        sSysInfoActivity = this;
    }

    /**
     * 初始化界面
     */
    private void initialUI() {
        // 设置返回键
        findViewById(ResourceHelper.getId(this, "R.id.btn_title_left")).setOnClickListener(this);
        // 没有右边按钮
        findViewById(ResourceHelper.getId(this, "R.id.btn_title_right")).setVisibility(View.GONE);
        // 设置标题
        TextView txtViewTitle = (TextView) findViewById(ResourceHelper.getId(this, "R.id.txt_title"));
        txtViewTitle.setText(getText(ResourceHelper.getId(this, "R.string.sdo_sysinfo")));
        lvSysInfo = (ListView) findViewById(ResourceHelper.getId(this, "R.id.lv_sysinfo_list"));

        systemInfoList = new ArrayList<>();
        adapter = new SysInfoAdapter(this, systemInfoList);
        lvSysInfo.setAdapter(adapter);
        // Paired with removeInnerTalkReceiver in onDestroy.
        Chat.addInnerTalkReceiver(this);
    }

    /**
     * 查询系统消息列表
     */
    private void searchSystemInfo() {
        // A failed query is ignored, so the list keeps whatever it last showed.
        Chat.searchSystemInfo(this, new CallbackHelper(this, new IChatRoomCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                String infoListStr = bundle.getString("infoList");
                parseInfoList(infoListStr);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int result, String errorMessage, Bundle bundle) {
            }
        }, true).newSearchSystemInfoCallback());
    }

    /**
     * 更新列表信息
     */
    public void refreshUI() {
        searchSystemInfo();
    }

    private void parseInfoList(String jsonStr) {
        try {
            // The list is cleared before parsing. If the third entry lacks "infoId", getString
            // throws and the list keeps only the first two entries.
            systemInfoList.clear();
            JSONArray infoList = (JSONArray) new JSONTokener(jsonStr).nextValue();
            // All seven keys are read with getString, so each entry must contain every one of
            // them.
            for (int i = 0; i < infoList.length(); i++) {
                SystemInfo mSystemInfo = new SystemInfo();
                JSONObject infoJson = infoList.getJSONObject(i);
                mSystemInfo.setMessage(infoJson.getString("message"));
                mSystemInfo.setCreateTime(infoJson.getString("createTime"));
                mSystemInfo.setFrom(infoJson.getString("from"));
                mSystemInfo.setInfoId(infoJson.getString("infoId"));
                mSystemInfo.setChatId(infoJson.getString("chatId"));
                mSystemInfo.setInfoStatus(infoJson.getString("infoStatus"));
                mSystemInfo.setInfoType(infoJson.getString("infoType"));
                systemInfoList.add(mSystemInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        sSysInfoActivity = null;
        // Runs only if the lobby instance exists; the unread count is cleared before the lobby
        // list is refreshed.
        if (LobbyActivity.sLobbyActivityAllInfo != null) {
            LobbyActivity.sLobbyActivityAllInfo.clearSystemUnread();
            LobbyActivity.sLobbyActivityAllInfo.refreshUI(false);
        }
        Chat.removeInnerTalkReceiver(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = ResourceHelper.getId(this, "R.id.btn_title_left");
        if (v.getId() == id) {
            onCloseClick();
        }
    }

    /**
     * 进入大厅界面
     */
    void onCloseClick() {
        // Returns RESULT_CANCELED with needRefresh set, so the caller receives an intent to check
        // even though the result is a cancel.
        Intent mIntent = new Intent(this, LobbyActivity.class);
        mIntent.putExtra("needRefresh", true);
        setResult(RESULT_CANCELED, mIntent);
        finish();
    }

    @Override
    public void talkReceived(String messageId, String fromId, String chatId,
                             int messageType, String message, String createTime, Bundle talkData) {
        // The message arguments are ignored; any talk only re-queries, and the refresh is posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshUI();
            }
        });
    }

}
