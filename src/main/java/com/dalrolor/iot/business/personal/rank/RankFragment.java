/*
 * Hosts the four ranking tabs in a ViewPager, driven by RankTabAdapter and a TabPageIndicator, for
 * the game selected in Session. onViewCreated reads that game, or closes the activity if there is
 * none, and keeps its id and name in gameId and gameName. On the GOD and ACTIVE tabs, a right-hand
 * button shows the game name. Tapping it fetches the game list; picking a different game passes
 * the new id to the adapter and reloads the GOD and ACTIVE fragments if they already exist.
 */
package com.dalrolor.iot.business.personal.rank;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.listener.NoFastClickListener;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.widget.ListDialog;
import com.dalrolor.iot.common.widget.ListDialogItem;
import com.dalrolor.iot.model.SelectedGameInfo;
import com.dalrolor.iot.model.response.GetGameListResponse;
import com.dalrolor.iot.service.NetworkServiceApi;

import thirdpart.com.viewpagerindicator.TabPageIndicator;

/**
 * 排行榜
 */

public class RankFragment extends BaseFragment {
    private ViewPager mViewPager;
    private RankTabAdapter mAdapter;
    private ImageView iv_left;
    private TextView btnRight;
    private int gameId;
    private String gameName;

    /**
     * Both go overloads open this fragment in GenericFragmentActivity with an empty Bundle,
     * because the game is read from Session rather than from arguments.
     */
    public static void go(Context context) {
        Bundle bundle = new Bundle();
        GenericFragmentActivity.start(context, RankFragment.class, bundle);
    }

    public static void go(Fragment fragment) {
        Bundle bundle = new Bundle();
        GenericFragmentActivity.start(fragment, RankFragment.class, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through a copy of the inflater themed with R.style.Vpi_RankTab, so views in
        // fragment_rank resolve their styles from that theme.
        LayoutInflater inflateContext = inflater.cloneInContext(new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.Vpi_RankTab));
        View view = inflateContext.inflate(R.layout.fragment_rank, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SelectedGameInfo info = Session.getSelectedGameInfo();
        // Without a selected game there is no id for the game-specific tabs, so the screen shows a
        // toast and closes at once.
        if (info == null) {
            App.showToast("无选中闪优数据");
            getActivity().finish();
            return;
        }
        gameId = info.gameId;
        gameName = info.gameName;
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                getActivity().finish();
            }
        });
        btnRight = (TextView) view.findViewById(R.id.btnRight);

        mAdapter = new RankTabAdapter(getChildFragmentManager(), gameId);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mViewPager.setAdapter(mAdapter);
        // With four pages, a limit of 3 keeps every page within range of any selected page. All
        // tab fragments therefore stay in the child fragment manager, where getFragment can find
        // them.
        mViewPager.setOffscreenPageLimit(3);
        TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the GOD and ACTIVE tabs show the game button, labelled with the current
                // gameName; every other tab hides it.
                if (position == RankTabAdapter.GOD||position == RankTabAdapter.ACTIVE) {
                    btnRight.setVisibility(View.VISIBLE);
                    btnRight.setText(gameName);
                } else {
                    btnRight.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btnRight.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                NetworkServiceApi.getGameList(this, new GReqCallback<GetGameListResponse>(getActivity()) {
                    @Override
                    protected void onSuccess(GetGameListResponse data) {
                        // A null response, a null list or an empty list all end in a toast, and no
                        // dialog is shown.
                        if (data == null || data.gameList == null || data.gameList.size() < 1) {
                            App.showToast("无游戏数据！");
                            return;
                        }
                        ListDialog.show(getActivity(), "游戏", data.gameList, new ListDialog.ItemSelectedCallback() {
                            @Override
                            public void callback(DialogFragment fragment, ListDialogItem.Item item) {
                                GetGameListResponse.Game selectedItem = (GetGameListResponse.Game) item;
                                int oldGameId = gameId;
                                gameId = selectedItem.gameId;
                                gameName = selectedItem.gameName;
                                // Picking the same game again changes nothing. Otherwise the
                                // adapter receives the new id for tabs it builds later, and tabs
                                // that already exist are reloaded directly, because
                                // FragmentPagerAdapter does not call getItem again for a fragment
                                // it already holds.
                                if (gameId != oldGameId) {
                                    mAdapter.setGameId(gameId);
                                    btnRight.setText(gameName);
                                    // getFragment returns null for a tab that is not in the child
                                    // fragment manager, hence these null checks.
                                    GodListFragment godListFragment = (GodListFragment) mAdapter.getFragment(RankTabAdapter.GOD);
                                    if (godListFragment != null) {
                                        godListFragment.loadData(gameId);
                                    }
                                    ActiveListFragment activeListFragment = (ActiveListFragment) mAdapter.getFragment(RankTabAdapter.ACTIVE);
                                    if (activeListFragment != null) {
                                        activeListFragment.loadData(gameId);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
