/*
 * Shows the games to follow in a list under a full-width header image, loads them from the network
 * and returns the pick to the calling activity. initView builds the header and the adapter, then
 * calls initData. When the game list request returns any game, exit runs at once with the first
 * entry. exit stores the pick in the cache, puts it in the result Intent under FILTER_DATA and
 * finishes the host activity. Back presses are swallowed, so the screen is left only through exit.
 */
package com.dalrolor.iot.business.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.SelectedGameInfo;
import com.dalrolor.iot.model.response.GetGameListResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.ScreenUtil;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择关注的游戏
 */
@EFragment(R.layout.fragment_select_game)
public class SelectGameFragment extends BaseFragment {
    /**
     * Intent extra key for the chosen SelectedGameInfo; HomeFragment reads its results back with
     * the same key.
     */
    public static final String FILTER_DATA = "FILTER_DATA";
    /**
     * ListView Header图片的高宽比
     */
    private static final float IMAGE_HEIGHT_WIDTH_RATION = 0.3611111F;
    @ViewById
    TitleBar titleBar;
    @ViewById
    ListView list;
    @ViewById
    LoadingLayout viewLoading;
    /**
     * Created in initView, so initData must not run before it.
     */
    private SimpleArrayAdapter mAdapter;
    private Gson gson = App.gson;

    /**
     * @param activity Fragment所处的Activity
     */
    public static void go(Activity activity) {
        // Opens this fragment in a GenericFragmentActivity for a result under SELECT_GAME, with no
        // arguments.
        GenericFragmentActivity.startForResult(activity, ActivityRequestCode.SELECT_GAME, SelectGameFragment_.class, new Bundle());
    }

    @AfterViews
    void initView() {
        titleBar.setTitle(getString(R.string.app_choose_concerned_item));

        ImageView imageView = new ImageView(getActivity());
        // 设置Header图片的宽高
        int wdith = ScreenUtil.getWidth(getActivity());
        // The header height follows the screen width: a 1080-pixel-wide screen gives a height of
        // about 390 pixels, and the int cast drops any fraction.
        int height = (int) (wdith * IMAGE_HEIGHT_WIDTH_RATION);
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(wdith, height);
        imageView.setLayoutParams(param);
        // 设置图片
        imageView.setImageResource(R.drawable.ad20151218);

        // The header is added before setAdapter, which older ListView versions require.
        list.addHeaderView(imageView);
        mAdapter = new SimpleArrayAdapter<GetGameListResponse.Game, GameItemView>(getActivity()) {
            @Override
            protected GameItemView build(Context context) {
                return GameItemView_.build(context);
            }
        };
        list.setAdapter(mAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getAdapter() is the ListView's header-wrapping adapter, so position 0 is
                // the header image, whose item is null; the null check makes a tap on the header
                // do nothing.
                GetGameListResponse.Game game = (GetGameListResponse.Game) parent.getAdapter().getItem(position);
                if (game != null) {
                    // Area and server ids are -1 with empty names, which HomeFragment reads as no
                    // area or server chosen.
                    exit(new SelectedGameInfo(game.gameId, game.gameName, -1, "", -1, ""));
                }
            }
        });
        initData();
    }

    /**
     * 选中游戏并返回
     *
     * @param position 游戏列表的下标
     */
    private void skipFragment(int position) {
        // list.getAdapter() also returns the wrapped adapter, so position counts the header and
        // position 0 yields null.
        GetGameListResponse.Game game = (GetGameListResponse.Game) list.getAdapter().getItem(position);
        if (game != null) {
            exit(new SelectedGameInfo(game.gameId, game.gameName, -1, "", -1, ""));
        }
    }

    /**
     * 选中游戏并返回
     *
     * @param game 游戏
     */
    private void skipFragment(GetGameListResponse.Game game) {
        if (game != null) {
            exit(new SelectedGameInfo(game.gameId, game.gameName, -1, "", -1, ""));
        }
    }

    private void exit(SelectedGameInfo selectedGameInfo) {
        // The history is written before the result is set and the activity finishes.
        saveHistory(selectedGameInfo);

        Intent data = new Intent();
        data.putExtra(FILTER_DATA, selectedGameInfo);

        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private void saveHistory(SelectedGameInfo selectedGameInfo) {
        List<SelectedGameInfo> selectedGameInfos = new ArrayList<SelectedGameInfo>(1);
        selectedGameInfos.add(selectedGameInfo);
        // The JSON array always has exactly one element, the current pick.
        String jsonValue = gson.toJson(selectedGameInfos);
        App.getCache().putCache("SELECTED_GAME_HISTORY", jsonValue);
    }

    private void initData() {
        // Clearing first keeps a retry from adding the games a second time.
        mAdapter.clear();
        viewLoading.showLoadingView();
        NetworkServiceApi.getGameList(SelectGameFragment.this, new GReqCallback<GetGameListResponse>() {
            @Override
            protected void onSuccess(final GetGameListResponse response) {
                viewLoading.hideLoadingView();
                if (response.gameList != null && response.gameList.size() >= 1) {
                    mAdapter.addAll(response.gameList);
                    if (response != null && response.gameList.size() > 0) {
                        // Picking the first game here calls exit, which finishes the activity as
                        // soon as the list arrives.
                        skipFragment(response.gameList.get(0));
                    }
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                super.onFailure(e);
                App.showToast(e.getReturnMessage());
                // The retry button reruns initData, which clears the adapter and shows the loading
                // view again.
                viewLoading.setButton1ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
                viewLoading.showView(LoadingLayout.ViewType.Timeout);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        App.showToast("请选择分组，不能返回！");
        // Returning true for every back press keeps the user here until a game is chosen.
        return true;
    }
}
