/*
 * Shows the system message list one page at a time and lets the user copy a message from a small
 * menu opened where they last touched. initView adds a footer, builds an adapter that makes
 * ItemViewSystemMsg rows and tells the server the messages were read. It then creates a
 * PageManager with this activity as its listener and asks it for the first page. PageManager calls
 * back into pageLoad, which fetches that page, reverses it and binds it. dispatchTouchEvent
 * records the point that onContextLongClick later uses to place the copy menu.
 */
package com.dalrolor.iot.business.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.dalrolor.iot.R;
import com.dalrolor.iot.base.BaseActivity;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.model.ChatMessageSys;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.iot.service.ServiceChatApi;
import com.dalrolor.mcommon.support.Clipboard;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.OptionDialog;
import com.dalrolor.mcommon.xwidget.PageManager;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import java.util.Collections;
import java.util.List;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class SystemMsgActivity extends BaseActivity implements PageManager.PageLoadListener {

    public static void go(Activity activity) {
        SystemMsgActivity_.intent(activity).start();
    }

    PullToRefreshListView list;
    LoadingLayout viewLoading;

    PageManager<ChatMessageSys> pageManager;

    void initView() {
        // The inflated view is added as a list footer, so it appears after the last message row.
        View viewFooter = getLayoutInflater().inflate(R.layout.part_blank_background_gap_50, null);
        list.getRefreshableView().addFooterView(viewFooter);

        SimpleArrayAdapter<ChatMessageSys, ItemViewSystemMsg> adapter =
                new SimpleArrayAdapter<ChatMessageSys, ItemViewSystemMsg>(this) {
                    @Override
                    protected ItemViewSystemMsg build(Context context) {
                        return ItemViewSystemMsg_.build(context);
                    }
                };

        // The read notification is sent each time initView runs, before any page is requested, and
        // nothing is done on success.
        NetworkServiceApi.sendSysMsgReadNotify(this, new GReqCallback<Void>() {
            @Override
            protected void onSuccess(Void unused) {
            }
        });

        pageManager = new PageManager<>(list, adapter, 0);
        pageManager.setPageLoadListener(this);
        // This call comes after setPageLoadListener so that the first pageLoad request reaches
        // this activity.
        pageManager.loadFirstPage();
    }


    /**
     * This point is shared by dispatchTouchEvent, which writes it, and onContextLongClick, which
     * reads it as the anchor for the copy menu.
     */
    Point lastTouchLocation = new Point(0, 0);
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the point, so later move events do not shift the anchor. Every
        // event is still passed to super, so normal touch handling is unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchLocation.set((int) ev.getX(), (int) ev.getY());
        }
        return super.dispatchTouchEvent(ev);
    }

    void back() {
        finish();
    }

    protected void onContextLongClick(final ChatMessageSys item) {
        // A null item opens no menu.
        if (item == null) return;


        // The point is moved in place. A touch-down at y = 500 anchors the menu at y = 440.
        lastTouchLocation.y -= 60;//定位到手指点击位置上面一点点
        OptionDialog.build(this, R.layout.menu_sys_msg_item)
                .bkColor(Color.TRANSPARENT)
                .at(lastTouchLocation)
                .onClickListener(R.id.copy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Clipboard.saveClipboard(SystemMsgActivity.this, item.getCopyString());
                    }
                })
                .show();
    }


    @Override
    public void pageLoad(final int pageNo, final boolean isFirstPage, final boolean isRefresh) {
        // The full-screen loading view is used only for the initial load. Pull-to-refresh and
        // later pages rely on the list's own indicators.
        if (isFirstPage && !isRefresh) viewLoading.showLoadingView();
        ServiceChatApi.getSysMsgList(this, pageNo, new GReqCallback<List<ChatMessageSys>>(this, false) {
            @Override
            protected void onSuccess(List<ChatMessageSys>  list) {
                // 反转消息列表顺序
                Collections.reverse(list);
                if (isFirstPage && !isRefresh) {
                    viewLoading.hideLoadingView();
                    // An empty initial page shows the no-data view and returns before bind, so
                    // PageManager is given nothing for that request.
                    if (list.isEmpty()) {
                        viewLoading.showNoDataView();
                        return;
                    } else {
                        viewLoading.hideNoDataView();
                    }
                }

                pageManager.bind(list, pageNo);
            }

            @Override
            public void onFailure(ServiceException e) {
                // super handles the default error reporting. pageManager.onFailure is then called
                // for every kind of load, so paging can leave its loading state.
                super.onFailure(e);
                if (isFirstPage && !isRefresh) {
                    viewLoading.hideLoadingView();
                }

                pageManager.onFailure();
            }
        });
    }
}
