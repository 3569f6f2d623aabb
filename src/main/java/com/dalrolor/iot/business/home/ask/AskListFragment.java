package com.dalrolor.iot.business.home.ask;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseCacheViewFragment;
import com.dalrolor.iot.base.Refresh;
import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.business.home.hot.AdFragment;
import com.dalrolor.iot.common.annotation.DestroyView;
import com.dalrolor.iot.common.constant.AskPostFilterCondition;
import com.dalrolor.iot.common.listener.NoFastClickListener;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.util.ToastUtil;
import com.dalrolor.iot.model.SelectedGameInfo;
import com.dalrolor.iot.model.response.ExperienceResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.iotaccountkey.Gask;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.model.gask.Notice;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.util.ListViewUtil;
import com.dalrolor.mcommon.xwidget.GoTopButton;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.PageManager;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshBase;
import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Paged list of ask posts for the selected game and filter. Pages are 1-based here and 0-based on
 * the server.
 */
public class AskListFragment extends BaseCacheViewFragment implements PageManager.PageLoadListener, Refresh {
    private static final String TAG = "AskListFragment";
    private static final String EXTRA_FILTER_CONDITION = "EXTRA_FILTER_CONDITION";
    private static final String AD_FRAGMENT_TAG = "AD_FRAGMENT_TAG";

    /**
     * The filter travels in the arguments bundle, so it survives fragment recreation. initData
     * reads it back over the Default value.
     */
    public static AskListFragment createFragment(AskPostFilterCondition filterCondition) {
        AskListFragment fragment = new AskListFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_FILTER_CONDITION, filterCondition);
        fragment.setArguments(args);
        return fragment;
    }

    private AskPostFilterCondition mAskPostFilterCondition = AskPostFilterCondition.Default;
    /**
     * Ids of posts shown since the last first-page load. Used to drop posts that repeat across
     * pages.
     */
    private final Set<Integer> mArticleIdSet = new HashSet<>(0);

    @DestroyView
    private PullToRefreshListView list;
    @DestroyView
    private ImageView iv_sign;
    @DestroyView
    private GoTopButton goTopButton;
    private LoadingLayout viewLoading;

    private PageManager<Post> pageManager;
    private SelectedGameInfo selectedGameInfo;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_post_list, container, false);
    }

    @Override
    protected void initView(View view) {
        viewLoading = (LoadingLayout) view.findViewById(R.id.viewLoading);
        list = (PullToRefreshListView) view.findViewById(R.id.list);
        goTopButton = (GoTopButton) view.findViewById(R.id.goTopButton);
        iv_sign = (ImageView) view.findViewById(R.id.iv_sign);
    }

    @Override
    protected void initData(View view) {
        Bundle args = getArguments();
        mAskPostFilterCondition = (AskPostFilterCondition) args.getSerializable(EXTRA_FILTER_CONDITION);

        selectedGameInfo = Session.getSelectedGameInfo();

        View headerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_hot_post_list_header, null);
        list.getRefreshableView().addHeaderView(headerView);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag lets refreshAd find this child later. commitAllowingStateLoss does not throw if
        // state was already saved.
        transaction.replace(R.id.layout_ad, new AdFragment(), AD_FRAGMENT_TAG);
        transaction.commitAllowingStateLoss();

        pageManager = new PageManager<Post>(this.list, new SimpleArrayAdapter<Post, ItemAskView>(getActivity()) {
            @Override
            protected ItemAskView build(Context context) {
                return ItemAskView_.build(context);
            }
        }, 1);
        pageManager.enableRefresh(true);
        pageManager.setPageLoadListener(this);

        goTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Posted so it runs after pending layout. Scrolling stops right after the jump so
                // an ongoing fling cannot move the list away from the top.
                AskListFragment.this.list.post(new Runnable() {
                    @Override
                    public void run() {
                        AskListFragment.this.list.getRefreshableView().setSelection(0);
                        ListViewUtil.stopScrolling(AskListFragment.this.list.getRefreshableView());
                        ((GoTopButton) v).hide();
                    }
                });
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows were added without data, so they return null here and are skipped.
                Post post = (Post) parent.getAdapter().getItem(position);
                if (post != null) {
                    Gask.goPostDetail(getActivity(), post);
                }
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Image loads tagged with the activity pause while the list moves and resume
                    // once it is idle. This affects every request with that tag.
                    Picasso.with(getActivity()).resumeTag(getActivity());
                } else {
                    Picasso.with(getActivity()).pauseTag(getActivity());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 列表前几项可见时隐藏回到顶部按钮
                if (firstVisibleItem > 3) {
                    goTopButton.show();
                } else {
                    goTopButton.hide();
                }
            }
        });

        iv_sign.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                NetworkServiceApi.sign(AskListFragment.this, new GReqCallback<ExperienceResponse>(AskListFragment.this) {
                    @Override
                    protected void onSuccess(ExperienceResponse result) {
                        ToastUtil.showExperience(getActivity(), "签到成功！", result.experience, result.soap);
                        // Hidden at once instead of waiting for the next onResume.
                        iv_sign.setVisibility(View.GONE);
                        Session.sign();
                    }
                });
            }
        });

        pageManager.loadFirstPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the sign button and unread flag pick up changes made on other
        // screens.
        checkUserSign();
        checkNewMsgUnRead();
    }

    private void checkNewMsgUnRead() {
        Gask.getNotice(getActivity(), selectedGameInfo.gameId, new BaseHttpQuery.BaseObjectHttpQueryCallback<Notice>() {
            @Override
            public void handleBaseObjectHttpQueryResult(int resultCode, String resultMsg, Notice notice) {
                if (resultCode == 0) {
                    if (notice != null) {
                        int msgUnRead;
                        // The three counts collapse to a 0/1 flag: any non-zero count gives 1.
                        if (notice.getNeedMeHelpCount() == 0 && notice.getMyaskCount() == 0
                                && notice.getMyansCount() == 0) {
                            msgUnRead = 0;
                        } else {
                            msgUnRead = 1;
                        }
                        // instanceof is also false when the fragment is detached and getActivity()
                        // returns null.
                        if (getActivity() instanceof HomeActivity) {
                            ((HomeActivity) getActivity()).askMsgUnread(msgUnRead);
                        }
                    }
                }
            }
        });
    }

    private void checkUserSign() {
        if (Session.loginStatus != null && Session.loginStatus.checkUserTodaySign()) {
            // 今日已签到，隐藏签到按钮
            iv_sign.setVisibility(View.GONE);
        } else {
            iv_sign.setVisibility(View.VISIBLE);
        }
    }

    public void loadFirstPage(SelectedGameInfo newSelectedGameInfo) {
        this.selectedGameInfo = newSelectedGameInfo;
        this.loadFirstPage();
    }

    public void loadFirstPage(AskPostFilterCondition filterCondition) {
        this.mAskPostFilterCondition = filterCondition;
        this.loadFirstPage();
    }

    public final void loadFirstPage() {
        // pageManager drives the list view, so the load is skipped once the view is destroyed.
        if (!isViewDestroyed()) {
            pageManager.loadFirstPage();
        }
    }

    private void refreshAd() {
        AdFragment adFragment = (AdFragment) getChildFragmentManager().findFragmentByTag(AD_FRAGMENT_TAG);
        if (adFragment != null) {
            adFragment.refresh();
        }
    }

    @Override
    public void pageLoad(final int pageNo, final boolean isFirstPage, final boolean isRefresh) {
        // Clearing the id set lets a reload show the same posts again. The full-screen loader
        // appears only for the initial load, since pull-to-refresh has its own indicator. The ad
        // reloads with every first page.
        if (isFirstPage) {
            mArticleIdSet.clear();
            if (!isRefresh) {
                viewLoading.showLoadingView();
            }
            this.refreshAd();
        }

        // Page index is converted to the server's 0-based form: page 1 is sent as 0.
        Gask.getArticleList(getActivity(), selectedGameInfo.gameId, mAskPostFilterCondition.getNativeInt(), pageNo - 1, new BaseHttpQuery.BaseListHttpQueryCallback<Post>() {
            @Override
            public void handleBaseListHttpQueryResult(int resultCode, String resultMsg, List<Post> posts) {
                if (resultCode == 0) {
                    if (isFirstPage && !isRefresh) {
                        viewLoading.hideLoadingView();
                        // An empty initial load shows the no-data view with a retry that reloads
                        // page one, and returns before bind.
                        if (posts == null || posts.isEmpty()) {
                            viewLoading.setButton1ClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pageManager.loadFirstPage();
                                }
                            });
                            viewLoading.showNoDataView();
                            return;
                        }
                    }

                    // 去掉与已加载文章重复的项
                    for (Iterator<Post> iterator = posts.iterator(); iterator.hasNext(); ) {
                        Post post = iterator.next();
                        if (post != null) {
                            if (!mArticleIdSet.contains(post.getId())) {
                                mArticleIdSet.add(post.getId());
                            } else {
                                iterator.remove();
                            }
                        }
                    }

                    pageManager.bind(posts, pageNo);
                } else {
                    L.e(TAG, "resultCode=" + resultCode + ", resultMsg=" + resultMsg);
                    // An initial-load failure shows the timeout view with retry. Later pages and
                    // refreshes show the server message as a toast. In both cases the page manager
                    // is told of the failure.
                    if (isFirstPage && !isRefresh) {
                        viewLoading.setButton1ClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pageManager.loadFirstPage();
                            }
                        });
                        viewLoading.showView(LoadingLayout.ViewType.Timeout);
                    } else {
                        App.showToast(resultMsg);
                    }
                    pageManager.onFailure();
                }
            }
        });
    }

    @Override
    public void refresh() {
        if (!isViewDestroyed()) {
            // Jumping to the top and stopping the fling before setRefreshing keeps the
            // pull-from-start header in view.
            list.getRefreshableView().setSelection(0);
            ListViewUtil.stopScrolling(list.getRefreshableView());
            list.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
            list.setRefreshing();
        }
    }
}
