/*
 * Shows three fixed message categories with unread counts. initData builds three AskNotice rows
 * held in fields, binds them to a SimpleArrayAdapter of ItemAskNoticeView, and maps a tapped
 * position to a Gask list screen. onResume asks Gask for the notice counts of the game in gameId.
 * It writes them into the same three row objects and notifies the adapter so the rows redraw.
 * onResume depends on initView having run first, because initView sets gameId and the row fields.
 */
package com.dalrolor.iot.business.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.listener.NoFastClickListener;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.AskNotice;
import com.dalrolor.iotaccountkey.Gask;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.model.gask.Notice;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.fragment_ask_notice)
public class AskNoticeFragment extends BaseFragment {

    @ViewById
    TitleBar titleBar;

    @ViewById
    ListView list;

    /**
     * Kept as fields so onResume can change unreadCount on the very objects the adapter holds,
     * without rebuilding the list.
     */
    private AskNotice mNeedHelpMessage;
    private AskNotice mAskMessage;
    private AskNotice mAnswerMessage;

    private SimpleArrayAdapter mAdapter;

    private int gameId;

    public static void go(Fragment fragment) {
        GenericFragmentActivity.start(fragment, AskNoticeFragment_.class, new Bundle());
    }


    @AfterViews
    void initView() {
        titleBar.setTitle("G问消息");
        titleBar.setLeftButtonImage(getResources().getDrawable(R.drawable.icon_arrow));
        titleBar.setLeftButtonClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                getActivity().finish();
            }
        });

        initData();
    }

    private void initData() {

        // Read once here and reused by every onResume, so a different selected game is only picked
        // up when initView runs again.
        gameId = Session.getSelectedGameInfo().gameId;
        mAdapter = new SimpleArrayAdapter<AskNotice, ItemAskNoticeView>(getActivity()) {
            @Override
            protected ItemAskNoticeView build(Context context) {
                return ItemAskNoticeView_.build(context);
            }
        };
        list.setAdapter(mAdapter);

        // This local named list shadows the ListView field, which is why the click listener below
        // is set through this.list.
        List<AskNotice> list = new ArrayList<AskNotice>(3);
        mNeedHelpMessage = new AskNotice(R.drawable.icon_news_answer, "邀我回答");
        mAskMessage = new AskNotice(R.drawable.icon_news_post, "我发起的");
        mAnswerMessage = new AskNotice(R.drawable.icon_news_partake, "我参与的");
        // The click handler maps positions 0, 1 and 2 to these rows in this order, so reordering
        // the adds needs the same change there.
        list.add(mNeedHelpMessage);
        list.add(mAskMessage);
        list.add(mAnswerMessage);


        mAdapter.bind(list);

        this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Gask.goInvitedList(getActivity());
                } else if (position == 1) {
                    Gask.goMyArticleList(getActivity());
                } else {
                    Gask.goRelatedArticleList(getActivity());
                }
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();

        Gask.getNotice(getActivity(), gameId, new BaseHttpQuery.BaseObjectHttpQueryCallback<Notice>() {
            @Override
            public void handleBaseObjectHttpQueryResult(int statusCode, String responseString, Notice obj) {
                // Counts change only on status 0 with a non-null body; any other status or a null
                // object leaves the previous counts on screen.
                if (statusCode == 0) {
                    if (obj != null) {
                        mNeedHelpMessage.unreadCount = obj.getNeedMeHelpCount();
                        mAskMessage.unreadCount = obj.getMyaskCount();
                        mAnswerMessage.unreadCount = obj.getMyansCount();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
