/*
 * Shows the list of posts the user has been invited to answer, loaded page by page over HTTP. init
 * sets up the XListView and requests page 0. Every result comes back through one callback, which
 * resets the list on page 0, skips posts whose id is already in mArticleIdSet, and records the
 * next page number. Tapping a row remembers its id; the next onResume fetches that single post
 * again and copies its answer and review fields onto the matching rows, so counts changed in the
 * detail screen show on return.
 */
package com.dalrolor.iotaccountkey.activity.gask;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.dalrolor.iotaccountkey.R;
import com.dalrolor.iotaccountkey.activity.BaseActivity;
import com.dalrolor.iotaccountkey.activity.gask.adapter.ArticleListViewAdapter;
import com.dalrolor.iotaccountkey.business.gask.ApiClient;
import com.dalrolor.iotaccountkey.business.gask.StringUtils;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.http.gask.ArticleHttpQuery;
import com.dalrolor.iotaccountkey.business.http.gask.InvitedArticleListHttpQuery;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.dalrolor.whq.android.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GaskInvitedListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private LayoutInflater inflater;
    private XListView lvQuestion;
    private ArticleListViewAdapter lvQuestionAdapter;
    /**
     * Backing list shared with the adapter. It is changed in place and followed by
     * notifyDataSetChanged, so the adapter must keep this same instance.
     */
    private final List<Post> lvQuestionData = new ArrayList<>();
    /**
     * Ids already held in lvQuestionData. It is cleared together with the list on a page-0 load,
     * and it keeps a post that appears on two pages from being shown twice.
     */
    private final Set<Integer> mArticleIdSet = new HashSet<>(0);
    /**
     * Page index the next load-more request uses. Each successful load sets it to the loaded page
     * plus one, so after refreshing page 0 it is 1.
     */
    private int mCurrentPageCount = 1;
    private int curQuestionOrder = 2;
    protected String mFrom = "";
    private RelativeLayout mLayoutNofollow = null;
    /**
     * Id of the post last opened from the list, or 0 when nothing needs fetching again. It is set
     * in onItemClick, then read and reset by chkRefreshOneArticle.
     */
    private int mNeedRefreshArticleId = 0;

    public void init() {
        inflater = LayoutInflater.from(this);

        initBackOfActionBar();
        initTitleOfActionBar("邀我回答");

        // 初始化问题列表
        initQuestionListView();

        // 初始化数据
        showDialogLoading(getString(R.string.common_loading));
        // Loads page 0. The loading dialog shown above is hidden by the request callback, or at
        // once if the network check fails.
        refreshData();

        AQUtility.setCacheDir(getFilesDir());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but sends nothing unless a row was opened since the last check.
        chkRefreshOneArticle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of adapter indexes, so position 1 reads item 0. Taps
        // outside the adapter range, such as position 0, are ignored.
        int articleListPosition = position - 1;
        if (articleListPosition < 0 || articleListPosition >= lvQuestionAdapter.getCount()) {
            return;
        }
        Post post = (Post) lvQuestionAdapter.getItem(articleListPosition);
        if (post == null) {
            return;
        }

        // Remembered so that the next onResume fetches this post again after the detail screen
        // closes.
        mNeedRefreshArticleId = post.getId();
        // A positive news count is cleared in the shared list right away, so the row no longer
        // shows it when the user comes back.
        if (post.getNews() > 0) {
            ApiClient.clearCommentNum(lvQuestionData, post);
            lvQuestionAdapter.notifyDataSetChanged();
        }

        UIHelper.showQuestionDetail(view.getContext(), post, "");

    }

    // 服务器是否有其他人回答了本文章
    private void chkRefreshOneArticle() {
        // Zero means no row was opened since the last check, so no request is sent.
        if (mNeedRefreshArticleId <= 0) {
            return;
        }

        new ArticleHttpQuery(GaskInvitedListActivity.this)
                .request(new BaseHttpQuery.BaseObjectHttpQueryCallback<Post>() {
                    @Override
                    public void handleBaseObjectHttpQueryResult(int code, String message, Post post) {
                        // Reset before the result is checked, so a failed or empty response is not
                        // retried on the next resume.
                        mNeedRefreshArticleId = 0;
                        if (code != 0 || post == null) {
                            return;
                        }

                        // Copies the fresh answer count, review times, last review content and
                        // status onto every row with the same id. The other fields of those rows
                        // keep their values.
                        for (Post p : lvQuestionData) {
                            if (p == null) {
                                continue;
                            }
                            if (post.getId() == p.getId()) {
                                p.setAnstwerCount(post.getAnstwerCount());
                                p.setFirstReviewTime(post.getFirstReviewTime());
                                p.setLastReviewTime(post.getLastReviewTime());
                                p.setLastReviewContent(post.getLastReviewContent());
                                p.setStatus(post.getStatus());
                            }
                        }
                        lvQuestionAdapter.notifyDataSetChanged();
                    }
                }, ApiClient.getGameId(), "", mNeedRefreshArticleId);

    }

    /**
     * 初始化问题列表(listview方式)
     */
    private void initQuestionListView() {
        mLayoutNofollow = (RelativeLayout) findViewById(R.id.llnofollow);
        ((TextView) findViewById(R.id.txt_nomsg)).setText("还没有人邀请你回答G问问题");

        lvQuestionAdapter = new ArticleListViewAdapter(this, lvQuestionData);
        lvQuestion = (XListView) findViewById(R.id.gask_frame_listview_question);
        lvQuestion.setAdapter(lvQuestionAdapter);
        lvQuestion.setOnItemClickListener(this);
        // Both pull gestures start disabled. The first load result turns pull-to-refresh on, and
        // turns pull-to-load on only after a full page.
        lvQuestion.setPullLoadEnable(false);
        lvQuestion.setPullRefreshEnable(false);
        lvQuestion.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                refreshData();
            }

            public void onLoadMore() {
                loadMore();
            }
        });


    }

    /**
     * 滚动到底部事件
     */
    private void loadMore() {
        if (!chkNetworkValid()) {
            return;
        }
        // The list tag holds the paging state set by the load callback, and only the MORE state
        // starts a request. Switching to LOADING first keeps a second scroll event from requesting
        // the same page again.
        int lvDatasetTag = StringUtils.toInt(lvQuestion.getTag());
        switch (lvDatasetTag) {
            case UIHelper.LISTVIEW_DATA_MORE:// 当前状态为可加载
                lvQuestion.setTag(UIHelper.LISTVIEW_DATA_LOADING);
                loadLvQuestionData(curQuestionOrder, mCurrentPageCount);
                break;
            case UIHelper.LISTVIEW_DATA_LOADING:// 当前状态为加载中
            case UIHelper.LISTVIEW_DATA_FULL:// 当前状态为已加载完全部,没有新数据
            case UIHelper.LISTVIEW_DATA_EMPTY:// 当前页面没有数据
                break;
        }
    }

    private void refreshData() {
        if (!chkNetworkValid()) {
            hideProgressDialog();
            return;
        }
        // Page 0 makes the callback replace the current rows instead of appending to them.
        loadLvQuestionData(curQuestionOrder, 0);
    }

    private void loadLvQuestionData(final int order, final int pageIndex) {
        new InvitedArticleListHttpQuery(GaskInvitedListActivity.this)
                .request(new BaseHttpQuery.BaseListHttpQueryCallback<Post>() {
                    @Override
                    public void handleBaseListHttpQueryResult(int code, String message,
                                                              List<Post> list) {
                        // These resets run for every result, success or not, so the dialog and
                        // spinners never stay up after a response.
                        hideProgressDialog();
                        lvQuestion.stopLoadMore();
                        lvQuestion.stopRefresh();
                        lvQuestion.setPullRefreshEnable(true);
                        // Pull-to-load is turned off here and turned back on below only when this
                        // page came back full.
                        lvQuestion.setPullLoadEnable(false);

                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        lvQuestion.setRefreshTime(sdf.format(new Date()));

                        if (code != 0 || list == null) {
                            // On failure the rows and the page counter keep their values, and the
                            // state goes back to MORE.
                            lvQuestion.setTag(UIHelper.LISTVIEW_DATA_MORE);
                            return;
                        }

                        // A successful load of page 2, for example, makes the next load-more ask
                        // for page 3.
                        mCurrentPageCount = pageIndex + 1;

                        if (pageIndex <= 0) {
                            lvQuestionData.clear();
                            mArticleIdSet.clear();
                        }

                        // Null entries and ids already present are skipped, so a later page that
                        // overlaps an earlier one adds only the new posts.
                        for (Post art : list) {
                            if (art == null || mArticleIdSet.contains(art.getId())) {
                                continue;
                            }
                            mArticleIdSet.add(art.getId());
                            lvQuestionData.add(art);
                        }
                        lvQuestionAdapter.notifyDataSetChanged();

                        // 20 is the page size sent with the request. A full page of 20 means more
                        // may follow, while a shorter page marks the list as complete.
                        if (list.size() >= 20) {
                            lvQuestion.setTag(UIHelper.LISTVIEW_DATA_MORE);
                            lvQuestion.setPullLoadEnable(true);
                        } else {
                            lvQuestion.setTag(UIHelper.LISTVIEW_DATA_FULL);
                        }

                        // The empty-state layout depends on the whole list, not on this page, so a
                        // load-more that returns nothing keeps it hidden while rows exist.
                        if (lvQuestionData.isEmpty()) {
                            mLayoutNofollow.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutNofollow.setVisibility(View.GONE);
                        }
                    }
                }, pageIndex, 20, mFrom);
    }
}
