/*
 * Shows a monthly ranking of users for one game by adopted answers, with a header holding the
 * viewer's own rank and adopted count, and arrows that step through a twelve-month window.
 * initView fixes the current year and month, builds the header and adapter, and loads the current
 * month. minusMonth and addMonth shift the selected month, update the hint and arrows, then
 * reload. Each load runs through initData, which requests the ranking for gameId in the selected
 * year and month and fills the header and list, or shows a no-data or timeout view whose button
 * retries.
 */
package com.dalrolor.iot.business.personal.rank;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iotaccountkey.Gask;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.model.gask.RankInfo;
import com.dalrolor.iotaccountkey.business.model.gask.RankInfoList;
import com.dalrolor.mcommon.util.ListViewUtil;
import com.dalrolor.mcommon.xwidget.GoTopButton;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import java.util.Calendar;
import java.util.Date;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshBase;
import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GodListFragment extends BaseFragment {

    private SimpleArrayAdapter<RankInfo, ItemGodView> mAdapter;
    private TextView tv_my_rank;
    private TextView tv_count;
    /**
     * year and month name the shown month, month as 1–12; currentYear and currentMonth are set
     * once in initView and cap how far the arrows reach.
     */
    private int year;
    private int month;
    private int currentYear;
    private int currentMonth;

    int gameId;

    TextView tv_hint;

    ImageView iv_left;

    ImageView iv_right;

    PullToRefreshListView list;

    GoTopButton goTopButton;

    LoadingLayout viewLoading;

    void initView() {
        Date currentDate = new Date();
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);
        currentYear = currentCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives the 1–12 month sent to the server and
        // shown in the hint.
        currentMonth = (currentCalendar.get(Calendar.MONTH) + 1);
        year = currentYear;
        month = currentMonth;
        tv_hint.setText(month + "月份被采纳数最多");
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View header = inflater.inflate(R.layout.part_fragment_rank_list_header, null);
        tv_my_rank = (TextView) header.findViewById(R.id.tv_my_rank);
        tv_count = (TextView) header.findViewById(R.id.tv_count);

        // Added before the adapter, the header occupies list position 0 and is therefore counted
        // in firstVisibleItem.
        list.getRefreshableView().addHeaderView(header);

        mAdapter = new SimpleArrayAdapter<RankInfo, ItemGodView>(getActivity()) {
            @Override
            protected ItemGodView build(Context context) {
                return ItemGodView_.build(context);
            }
        };
        // Pull-to-refresh is disabled; data reloads only on month changes, loadData or a retry.
        list.setMode(PullToRefreshBase.Mode.DISABLED);
        list.setAdapter(mAdapter);

        goTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        list.getRefreshableView().setSelection(0);
                        ListViewUtil.stopScrolling(list.getRefreshableView());
                        ((GoTopButton) v).hide();
                    }
                });
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Past position 15 the go-top button shows; at 15 or below it hides.
                if (firstVisibleItem > 15) {
                    goTopButton.show();
                } else {
                    goTopButton.hide();
                }
            }
        });

        initData();
    }

    void minusMonth() {
        if (month == 1) {
            year = year - 1;
            month = 12;
        } else {
            month = month - 1;
        }
        updateHint();
        iv_right.setVisibility(View.VISIBLE);
        int areaMonth;
        // areaMonth is the inclusive span from the shown month to the current one. With current
        // month 8, showing month 3 of this year gives 8 - 3 + 1 = 6; showing month 9 of last year
        // gives 13 - 9 + 8 = 12, so the left arrow hides and the window stops at twelve months.
        if (year == currentYear) {
            areaMonth = currentMonth - month + 1;
        } else {
            areaMonth = 13 - month + currentMonth;
        }
        if (areaMonth >= 12) {
            iv_left.setVisibility(View.GONE);
        }
        initData();
    }

    void addMonth() {
        if (month == 12) {
            year = year + 1;
            month = 1;
        } else {
            month = month + 1;
        }
        updateHint();
        // Reaching the current month hides the right arrow; only the arrows' visibility keeps the
        // month in range.
        if (year == currentYear && month == currentMonth) {
            iv_right.setVisibility(View.GONE);
        }
        iv_left.setVisibility(View.VISIBLE);
        initData();
    }

    private void updateHint() {
        // The year is added to the hint only when the shown month is in another year.
        if (year != currentYear) {
            tv_hint.setText(year + "年" + month + "月份被采纳数最多");
        } else {
            tv_hint.setText(month + "月份被采纳数最多");
        }
    }

    /**
     * Selects the game and reloads the shown month; before this, gameId is 0.
     */
    public void loadData(int gameId) {
        this.gameId = gameId;
        initData();
    }

    private void initData() {
        viewLoading.showLoadingView();
        Gask.getGodList(getActivity(), gameId, year, month, new BaseHttpQuery.BaseObjectHttpQueryCallback<RankInfoList>() {
            @Override
            public void handleBaseObjectHttpQueryResult(int returnCode, String message, RankInfoList result) {
                viewLoading.hideLoadingView();
                // Only return code 0 counts as success; every other code leads to the timeout
                // view.
                if (returnCode == 0) {
                    //没有排名数据，显示无数据页面
                    if (result.getRankInfolist() == null || result.getRankInfolist().isEmpty()) {
                        viewLoading.setButton1ClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                        viewLoading.showNoDataView();
                        return;
                    }

                    // The rank label is 5 characters, so colouring from index 5 to the end covers
                    // only the rank value.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("我的排名：" + result.getRanking());
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#348CD0")), 5, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_my_rank.setText(spannableStringBuilder);

                    // The adopted-count label is also 5 characters, so this span starts at index 5
                    // as well.
                    SpannableStringBuilder spannableStringBuilderCount = new SpannableStringBuilder("被采纳数：" + result.getCount());
                    spannableStringBuilderCount.setSpan(new ForegroundColorSpan(Color.parseColor("#348CD0")), 5, spannableStringBuilderCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_count.setText(spannableStringBuilderCount);

                    // An empty list returns earlier, so the adapter is left with its previous rows
                    // in that case.
                    mAdapter.bind(result.getRankInfolist());
                } else {
                    viewLoading.setButton1ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                    viewLoading.showView(LoadingLayout.ViewType.Timeout);
                }
            }
        });
    }

}
