/*
 * Builds the home screen. It has a ViewPager of post tabs with a tab indicator, a header naming
 * the selected game (plus its area and server outside the question tab), a filter icon and a post
 * button. initData relies on the views that initView looks up, so initView has to run first. The
 * selected game comes from Session. Tapping the header opens SelectGameAreaFragment;
 * onActivityResult then saves the returned game to Session, updates the header and reloads the
 * question and fresh-news lists. The post button picks an editor by the current tab, and fresh
 * news first checks that the user has a role in the game.
 */
package com.dalrolor.iot.business.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseCacheViewFragment;
import com.dalrolor.iot.base.Refresh;
import com.dalrolor.iot.business.guide.SelectGameFragment;
import com.dalrolor.iot.business.home.ask.AskListFragment;
import com.dalrolor.iot.business.home.ask.EditAskPostActivity_;
import com.dalrolor.iot.business.home.fresh.EditFreshNewsActivity_;
import com.dalrolor.iot.business.home.fresh.FreshPostListFragment;
import com.dalrolor.iot.business.personal.info.EditRoleInfoActivity;
import com.dalrolor.iot.business.personal.info.EditRoleInfoActivity_;
import com.dalrolor.iot.common.annotation.DestroyView;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.constant.AskPostFilterCondition;
import com.dalrolor.iot.common.listener.NoFastClickListener;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.SelectedGameInfo;
import com.dalrolor.iot.model.request.GetFriendPostListRequest;
import com.dalrolor.iot.model.request.QueryRoleInfoRequest;
import com.dalrolor.iot.model.response.QueryRoleInfoResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.iotaccountkey.Gask;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.xwidget.OptionDialog;

import java.util.ArrayList;
import java.util.List;

import thirdpart.com.viewpagerindicator.TabPageIndicator;

/**
 * 主页面
 */
public class HomeFragment extends BaseCacheViewFragment {

    /**
     * view
     */
    @DestroyView
    private TextView tv_game, tv_area_server, tv_filter_content;
    @DestroyView
    private LinearLayout layout_select_game;
    @DestroyView
    private RelativeLayout filter_layout;
    @DestroyView
    private ImageView iv_filter_close, iv_filter;

    /**
     * Created in initData; refresh tests it for null so it can be called before the pager exists.
     */
    private HomeTabAdapter mAdapter;
    /**
     * ViewPager
     */
    private ViewPager mViewPager;

    /**
     * Loaded from Session in initInArguments and replaced by onActivityResult; the header text and
     * the click handlers read it when they run.
     */
    private SelectedGameInfo selectedGameInfo;
    /**
     * Built from the selected game once, in initInArguments.
     */
    public GetFriendPostListRequest getFriendPostListRequest;
    /**
     * 提问帖的筛选条件
     */
    private AskPostFilterCondition mAskPostFilterCondition = AskPostFilterCondition.Default;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wrapping the application context in the Vpi_HomeTab theme and cloning the inflater makes
        // fragment_home inflate with that theme. The inflater passed in is left unchanged.
        Context context = new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.Vpi_HomeTab);
        inflater = inflater.cloneInContext(context);
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    private void initInArguments() {
        selectedGameInfo = Session.getSelectedGameInfo();
        getFriendPostListRequest = new GetFriendPostListRequest(selectedGameInfo);
    }

    @Override
    protected void initView(View rootView) {
        // All views are looked up here; initData and the helpers use them without null checks, so
        // this has to run first.
        tv_game = (TextView) rootView.findViewById(R.id.tv_game);
        tv_area_server = (TextView) rootView.findViewById(R.id.tv_area_server);
        layout_select_game = (LinearLayout) rootView.findViewById(R.id.layout_select_game);
        filter_layout = (RelativeLayout) rootView.findViewById(R.id.filter_layout);
        tv_filter_content = (TextView) rootView.findViewById(R.id.tv_filter_content);
        iv_filter_close = (ImageView) rootView.findViewById(R.id.iv_filter_close);
        iv_filter = (ImageView) rootView.findViewById(R.id.iv_filter);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
    }

    @Override
    protected void initData(View rootView) {
        TextView tv_g_question = (TextView) rootView.findViewById(R.id.tv_g_question);
        // Must run before the listeners and initSelectGameButton, which read selectedGameInfo.
        initInArguments();
        iv_filter.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The filter icon acts only on the question tab.
                if (mViewPager.getCurrentItem() == HomeTabAdapter.ASK_POST) {
                    showAskPostFilterDialog();
                }
            }
        });

        tv_g_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gask.goGaskMain(getActivity(), selectedGameInfo.gameId, selectedGameInfo.gameName);
            }
        });

        mAdapter = new HomeTabAdapter(getChildFragmentManager(), mAskPostFilterCondition);
        mViewPager.setAdapter(mAdapter);
        // Keeps one page on each side of the current one alive, so a neighbouring tab's fragment
        // survives while it is off screen.
        mViewPager.setOffscreenPageLimit(1);

        TabPageIndicator indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // On the question tab the filter icon shows and the filter bar hides; the other
                // two tabs hide both. The header is redrawn afterwards because its area and server
                // text depend on the tab.
                if (i == HomeTabAdapter.ASK_POST) {
                    iv_filter.setImageResource(R.drawable.select);
                    iv_filter.setVisibility(View.VISIBLE);
                    filter_layout.setVisibility(View.GONE);
                } else if (i == HomeTabAdapter.FRESH_POST) {
                    iv_filter.setVisibility(View.GONE);
                    filter_layout.setVisibility(View.GONE);
                } else if (i == HomeTabAdapter.HOT_POST) {
                    iv_filter.setVisibility(View.GONE);
                    filter_layout.setVisibility(View.GONE);
                }
                changeSelectedGameButton();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        initSelectGameButton(rootView);
        initEditPostButton(rootView);
    }

    private void showAskPostFilterDialog() {
        // Builds the four filter conditions and marks as selected only the one whose native int
        // matches the current condition.
        List<AskPostFilterCondition> askPostFilterConditions = new ArrayList<>(4);
        askPostFilterConditions.add(AskPostFilterCondition.Default);
        askPostFilterConditions.add(AskPostFilterCondition.NoAnswer);
        askPostFilterConditions.add(AskPostFilterCondition.NotAdopted);
        askPostFilterConditions.add(AskPostFilterCondition.HasAward);
        for (AskPostFilterCondition askPostFilterCondition : askPostFilterConditions) {
            if (askPostFilterCondition.getNativeInt() == mAskPostFilterCondition.getNativeInt()) {
                askPostFilterCondition.setSelected(true);
            } else {
                askPostFilterCondition.setSelected(false);
            }
        }
    }

    /**
     * Shows the game name and, outside the question tab, joins the area and server names. With
     * areaId 3 and serverId 5 named "A" and "B" the text is "A-B". With areaId -1 and serverId 5
     * it is "B" with no dash. With both -1 it is empty, which hides the area-server view.
     */
    private void changeSelectedGameButton() {
        tv_game.setText(selectedGameInfo.gameName);
        int currentTab = mViewPager.getCurrentItem();
        String areaServerStr = "";
        // On the question tab the string stays empty, so the area-server view is always hidden
        // there.
        if (currentTab != HomeTabAdapter.ASK_POST) {
            if (selectedGameInfo.areaId != -1) {
                areaServerStr = selectedGameInfo.areaName;
            }

            if (selectedGameInfo.serverId != -1) {
                if (!TextUtils.isEmpty(areaServerStr)) {
                    areaServerStr += "-";
                }
                areaServerStr += selectedGameInfo.serverName;
            }
        }

        if (TextUtils.isEmpty(areaServerStr)) {
            tv_area_server.setVisibility(View.GONE);
        } else {
            tv_area_server.setText(areaServerStr);
            tv_area_server.setVisibility(View.VISIBLE);
        }
    }

    private void initSelectGameButton(View rootView) {
        // Fills the header once at start, before any page change has fired.
        changeSelectedGameButton();
        layout_select_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument is false on the question tab and true on the others; the
                // chosen game comes back through onActivityResult.
                if (mViewPager.getCurrentItem() == HomeTabAdapter.ASK_POST) {
                    SelectGameAreaFragment.go(HomeFragment.this, selectedGameInfo, false);
                } else {
                    SelectGameAreaFragment.go(HomeFragment.this, selectedGameInfo, true);
                }
            }
        });
    }


    private void initEditPostButton(View rootView) {
        ImageView iv_edit_post = (ImageView) rootView.findViewById(R.id.iv_post);

        iv_edit_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question tab opens the question editor directly, the fresh-news tab runs the
                // role check, and any other tab opens EditMenuFragment's menu.
                int i = mViewPager.getCurrentItem();
                if (i == HomeTabAdapter.ASK_POST) {
                    // 去发问吧
                    EditAskPostActivity_.intent(HomeFragment.this.getActivity()).start();
                } else if (i == HomeTabAdapter.FRESH_POST) {
                    // 发新鲜事
                    check(selectedGameInfo.gameId, selectedGameInfo.gameName);
                } else {
                    // 显示发帖菜单
                    EditMenuFragment.go(HomeFragment.this);
                }
            }
        });
    }

    /**
     * 检测当前游戏是否已经有角色信息
     * if has,开始编辑新鲜事贴
     * else 提示设置角色，并跳转到设置角色界面
     *
     * @param gameId
     * @param gameName
     */
    private void check(final int gameId, final String gameName) {
        // A new request is built for every check, with userId set only when a login status exists.
        QueryRoleInfoRequest request = new QueryRoleInfoRequest();
        request.gameId = gameId;
        if (Session.loginStatus != null) {
            request.userId = Session.loginStatus.userId;
        }
        NetworkServiceApi.queryRoleInfo(this, request, new GReqCallback<QueryRoleInfoResponse>(this) {
            @Override
            protected void onSuccess(QueryRoleInfoResponse response) {
                // At least one role opens the fresh-news editor with the response; none shows the
                // add-role dialog.
                if (response.roleList != null && response.roleList.size() >= 1) {
                    EditFreshNewsActivity_.intent(HomeFragment.this.getActivity()).queryRoleInfoResponse(response).start();
                } else {
                    showAddRoleDialog(gameId, gameName);
                }
            }
        });
    }

    /**
     * The dialog is built non-cancelable. Confirm opens the role editor in create mode for this
     * game, and the cancel button gets a null listener.
     */
    private void showAddRoleDialog(final int gameId, final String gameName) {
        //提示用户去设置角色
        OptionDialog.build(getActivity(), R.layout.dialog_prompt3)
                .cancelable(false)
                .text(R.id.tv_content, "您在【" + gameName + "】中还未绑定角色，请添加角色后再发帖。")
                .text(R.id.btn_confirm, "添加角色")
                .onClickListener(R.id.btn_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RoleInfo roleInfo = new RoleInfo(gameId, gameName);
                        EditRoleInfoActivity_.intent(HomeFragment.this.getActivity()).createType(EditRoleInfoActivity.CREATE_ROLE).roleInfo(roleInfo).start();
                    }
                })
                .onClickListener(R.id.btn_cancel, null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d("onActivityResult", "requestCode=" + requestCode);
        // Results other than RESULT_OK are dropped before data is read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == ActivityRequestCode.SELECT_GAME_AREA_SERVER) {
            // The game comes back under SelectGameFragment.FILTER_DATA and is saved to Session,
            // where EditMenuFragment and later initInArguments calls read it.
            selectedGameInfo = (SelectedGameInfo) data.getSerializableExtra(SelectGameFragment.FILTER_DATA);
            Session.saveSelectedGameInfo(selectedGameInfo);
            changeSelectedGameButton();
            // getFragment returns null for a page not yet created, so only list fragments that
            // already exist reload their first page for the new game.
            AskListFragment fragment = (AskListFragment) mAdapter.getFragment(HomeTabAdapter.ASK_POST);
            if (fragment != null) {
                fragment.loadFirstPage(selectedGameInfo);
            }
            FreshPostListFragment fragment2 = (FreshPostListFragment) mAdapter.getFragment(HomeTabAdapter.FRESH_POST);
            if (fragment2 != null) {
                fragment2.loadFirstPage(selectedGameInfo);
            }
        }
    }

    public void refresh() {
        // Asks the current page's fragment to refresh; the adapter is null until initData has run.
        if (mAdapter != null) {
            ((Refresh) mAdapter.getFragment(mViewPager.getCurrentItem())).refresh();
        }
    }
}
