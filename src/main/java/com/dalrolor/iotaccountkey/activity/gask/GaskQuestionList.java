/*
 * Shows one of several question lists, chosen by curCatalog: own posts, search results, answers,
 * accepted or adopted posts, and for another user's lists it uses curUserId and isSelf. init
 * builds the action bar and the XListView, adding a search box header in search mode, and requests
 * page 0. loadLvQuestionData picks the request that matches the catalog. Every response goes
 * through handleRequestResult, which replaces or appends rows depending on the action code, then
 * sets the paging tag, pull-to-load, empty-state text and scroll position. onResume reacts to
 * flags that ApiClient holds.
 */
package com.dalrolor.iotaccountkey.activity.gask;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iotaccountkey.R;
import com.dalrolor.iotaccountkey.activity.BaseActivity;
import com.dalrolor.iotaccountkey.activity.gask.adapter.ListViewQuestionAdapter;
import com.dalrolor.iotaccountkey.business.gask.ApiClient;
import com.dalrolor.iotaccountkey.business.gask.StringUtils;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.http.gask.ArticleListHttpQuery;
import com.dalrolor.iotaccountkey.business.log.CollectLogService;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.dalrolor.iotaccountkey.business.model.gask.PostList;
import com.dalrolor.iotaccountkey.business.model.gask.User;
import com.dalrolor.whq.android.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * gask问题列表activity
 */
public class GaskQuestionList extends BaseActivity {
    private ImageView mHeadPub_post;
    private ListViewQuestionAdapter lvQuestionAdapter;
    /**
     * Backing list shared with the adapter and edited in place. Each change is reported to the
     * adapter with notifyDataSetChanged.
     */
    private List<Post> lvQuestionData = new ArrayList<>();
    private XListView lvQuestion;
    private RelativeLayout noInfoLayout;
    private TextView noInfoTextView;
    /**
     * Number of rows received so far, used to work out the next page. Replacing loads reset it,
     * and each appended page adds its size.
     */
    private int lvQuestionSumData;
    /**
     * isSelf, curUser, curUserId and curCatalog are read from init onward, so they must hold their
     * final values before init is called.
     */
    protected boolean isSelf = true;
    protected User curUser;
    protected int curUserId;

    private String userHeader;

    private LinearLayout questionSearchLayout;
    private EditText searchInputEditText;
    private ImageView searchInputClear;

    /**
     * Static, so the search text outlives this activity and is shared by every instance. It is
     * also passed to the detail screen when a row is opened.
     */
    protected static String keyword = "";

    /**
     * Passed as the order argument of every list request.
     */
    private int curQuestionOrder = 0;// 当前问题列表呈现的排序
    protected int curCatalog = 0;// 当前界面呈现的类别

    private InputMethodManager imm;

    private ProgressBar mPbLoading = null;
    private LinearLayout frameList = null;

    public void init() {
        // initHeadView runs first because it sets imm, which the clear-button listener of the
        // search header uses.
        initHeadView();

        initQuestionListView();

        showDialogLoading("正在加载...");
        // Search uses INITREFRESH, which also scrolls to the top. Both actions hide the progress
        // bar once the first response arrives.
        if (curCatalog == PostList.CATALOG_SEARCH) {// 搜索
            loadLvQuestionData(curCatalog, curQuestionOrder, 0, UIHelper.LISTVIEW_ACTION_INITREFRESH);
        } else {
            loadLvQuestionData(curCatalog, curQuestionOrder, 0, UIHelper.LISTVIEW_ACTION_INIT);
        }
    }

    public void onResume() {
        super.onResume();
        // After a new question is posted, the own-post list reloads page 0 and clears the flag. A
        // search screen closes instead and leaves the flag set.
        if (ApiClient.isNewQues()) {
            if (curCatalog == PostList.CATALOG_MYASK) {// 我的提问
                loadLvQuestionData(curCatalog, curQuestionOrder, 0, UIHelper.LISTVIEW_ACTION_INIT);
                ApiClient.setNewQues(false);
            } else if (curCatalog == PostList.CATALOG_SEARCH) {// 搜索
                finish();
            }
        } else if (ApiClient.isNewAdopted()) {
            // 更新问题的采纳者
            for (Post pot : lvQuestionData) {
                // Copies the adopter id held by ApiClient onto each row whose id matches the
                // recorded question. The flag is then cleared, so this runs only once per
                // adoption.
                if (pot.getId() == ApiClient.getQuestionId()) {
                    pot.setAdoptionUserId(ApiClient.getQuestionAdopteUserId());
                }
            }
            lvQuestionAdapter.notifyDataSetChanged();
            ApiClient.setNewAdopted(false);
        }
    }

    /**
     * 初始化问题列表(listview方式)
     */
    private void initQuestionListView() {
        noInfoLayout = (RelativeLayout) findViewById(R.id.llnofollow);
        noInfoTextView = (TextView) noInfoLayout.findViewById(R.id.txt_nomsg);
        lvQuestionAdapter = new ListViewQuestionAdapter(GaskQuestionList.this, lvQuestionData,
                R.layout.gask_question_listitem);
        lvQuestion = (XListView) findViewById(R.id.gask_frame_listview_question);
        lvQuestion.setPullLoadEnable(false);
        lvQuestion.setPullRefreshEnable(true);
        lvQuestion.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                loadLvQuestionData(curCatalog, curQuestionOrder, 0, UIHelper.LISTVIEW_ACTION_INITREFRESH);
            }

            public void onLoadMore() {
                // Nothing has loaded yet, so there is no next page to ask for.
                if (lvQuestionData.isEmpty())
                    return;
                // Integer division by the page size of 20 gives the next page; for example, 40
                // rows loaded asks for page 2.
                int pageIndex = lvQuestionSumData / 20;
                loadLvQuestionData(curCatalog, curQuestionOrder, pageIndex,
                        UIHelper.LISTVIEW_ACTION_SCROLL);
            }
        });

        // Only search mode gets the input header; the other catalogs show the list alone.
        if (curCatalog == PostList.CATALOG_SEARCH) {// 搜索
            questionSearchLayout = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.gask_search_simple, null);
            searchInputEditText = (EditText) questionSearchLayout
                    .findViewById(R.id.gask_search_input);
            // The text is set before the watcher is added. The watcher touches searchInputClear,
            // so it must not run before that field is assigned below.
            searchInputEditText.setText(keyword);
            searchInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    Log.d("searchInputEditText", actionId + "");
                    // Action 0 (IME_NULL) is what the editor reports for an Enter key, so a
                    // hardware Enter also starts a search. Empty text is swallowed, a single
                    // character shows a hint toast, and two or more characters become the new
                    // keyword and reload page 0 with a jump to the top.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == 0) {
                        if (StringUtils.isEmpty(v.getText().toString())) {
                            return true;
                        } else if (v.getText().toString().length() == 1) {
                            UIHelper.ToastMessage(GaskQuestionList.this,
                                    getString(R.string.gask_search_puc_info));
                            return true;
                        } else {
                            keyword = v.getText().toString();
                            searchInputEditText.clearFocus();
                            loadLvQuestionData(curCatalog, curQuestionOrder, 0,
                                    UIHelper.LISTVIEW_ACTION_INITREFRESH);
                        }
                    }
                    // Returning false after a search lets the editor handle the action as well.
                    return false;
                }
            });
            searchInputEditText.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.d("setOnKeyListener", keyCode + "");
                    // Back-key events that reach the field only drop its focus and are consumed,
                    // so they do not close the screen while the user is typing.
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        searchInputEditText.clearFocus();
                        return true;
                    }
                    return false;
                }
            });
            searchInputEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The clear button shows whenever the field has text and hides once it is
                    // empty.
                    if (s.length() > 0) {
                        searchInputClear.setVisibility(View.VISIBLE);
                    } else {
                        searchInputClear.setVisibility(View.GONE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            searchInputClear = (ImageView) questionSearchLayout
                    .findViewById(R.id.gask_search_input_clear);
            searchInputClear.setOnClickListener(clearwordsClickListener);
            searchInputClear.setVisibility(View.VISIBLE);
            // The header is added before setAdapter, which older ListView versions require; it
            // then takes position 0.
            lvQuestion.addHeaderView(questionSearchLayout);
        }
        lvQuestion.setAdapter(lvQuestionAdapter);
        lvQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is a header rather than a question, so it is ignored.
                if (position == 0) {
                    return;
                }
                Post post = null;
                // The Post is looked for in view tags, in this order: the row itself if it is a
                // TextView, then the title TextView inside the row, then the row if it is a
                // LinearLayout with a tag. If none is found, the tap is ignored.
                if (view instanceof TextView) {
                    post = (Post) view.getTag();
                } else {
                    TextView tv = (TextView) view.findViewById(R.id.question_listitem_title);
                    if (tv != null) {
                        post = (Post) tv.getTag();
                    }
                }
                if (post == null) {
                    if (view instanceof LinearLayout && view.getTag() != null) {
                        post = (Post) view.getTag();
                    }
                }
                if (post == null) {
                    return;
                }
                // A positive news count is cleared in the shared list, so the row stops showing it
                // on return.
                if (post.getNews() > 0) {
                    ApiClient.clearCommentNum(lvQuestionData, post);
                    lvQuestionAdapter.notifyDataSetChanged();
                    updateCache(post);
                }
                // The current keyword goes along, so the detail screen receives the search text.
                UIHelper.showQuestionDetail(view.getContext(), post, keyword);
            }

        });
    }

    private void updateCache(Post post) {
    }

    /**
     * 加载问题列表数据
     *
     * @param catalog   : 列表类别
     * @param order     : 排序
     * @param pageIndex : 页码
     * @param action    : 加载动作
     */
    private void loadLvQuestionData(final int catalog, final int order, final int pageIndex,
                                    final int action) {
        ArticleListHttpQuery query = new ArticleListHttpQuery(GaskQuestionList.this);
        switch (catalog) {
            // The default case serves CATALOG_MYASK and any catalog not listed below. Every branch
            // asks for 20 rows of the given page and passes its result to handleRequestResult with
            // the same action.
            default:// 我的提问
                query.requestMyPostArticleList(new BaseHttpQuery.BaseListHttpQueryCallback<Post>() {
                                                   @Override
                                                   public void handleBaseListHttpQueryResult(int code, String message,
                                                                                             List<Post> list) {
                                                       handleRequestResult(action, code, message, list);
                                                   }
                                               }, ApiClient.getGameId(), order, pageIndex,
                        20, curUserId);
                break;
            // Search sends the static keyword in place of a user id.
            case PostList.CATALOG_SEARCH:// 搜索
                query.requestSearchArticleList(new BaseHttpQuery.BaseListHttpQueryCallback<Post>() {
                                                   @Override
                                                   public void handleBaseListHttpQueryResult(int code,
                                                                                             String message, List<Post> list) {
                                                       handleRequestResult(action, code, message, list);
                                                   }
                                               }, ApiClient.getGameId(), order, pageIndex,
                        20, keyword);
                break;
            case PostList.CATALOG_MYANS:// 我的回答
                query.requestMyAnswerArticleList(new BaseHttpQuery.BaseListHttpQueryCallback<Post>() {
                                                     @Override
                                                     public void handleBaseListHttpQueryResult(int code,
                                                                                               String message, List<Post> list) {
                                                         handleRequestResult(action, code, message, list);
                                                     }
                                                 }, ApiClient.getGameId(), order, pageIndex,
                        20, curUserId);
                break;
            case PostList.CATALOG_MYACCEPT:// 我采纳的
                query.requestMyAcceptArticleList(new BaseHttpQuery.BaseListHttpQueryCallback<Post>() {
                                                     @Override
                                                     public void handleBaseListHttpQueryResult(int code, String message,
                                                                                               List<Post> list) {
                                                         handleRequestResult(action, code, message, list);
                                                     }
                                                 }, ApiClient.getGameId(), order, pageIndex,
                        20, curUserId);
                break;
            case PostList.CATALOG_MYACCEPTED:// 被采纳的
                query.requestMyAcceptedArticleList(new BaseHttpQuery.BaseListHttpQueryCallback<Post>() {
                                                       @Override
                                                       public void handleBaseListHttpQueryResult(int code, String message,
                                                                                                 List<Post> list) {
                                                           handleRequestResult(action, code, message, list);
                                                       }
                                                   }, ApiClient.getGameId(), order, pageIndex,
                        20, curUserId);
                break;
        }
    }

    private void handleRequestResult(int action, int code, String message, List<Post> list) {
        // Local copies of the fields, used through the rest of the method.
        XListView lvQuestion = GaskQuestionList.this.lvQuestion;
        BaseAdapter lvQuestionAdapter = GaskQuestionList.this.lvQuestionAdapter;
        hideProgressDialog();
        // Each returned post is tagged with the current catalog whenever a list came back, even
        // with a failure code. The tag comes from the curCatalog field, not from the catalog
        // argument of the request.
        if (list != null) {
            for (Post post0 : list) {
                post0.setCate(curCatalog);
            }
        }

        // Only a success code together with a list changes the rows. Otherwise the data stays as
        // it was and the state goes back to MORE.
        if (code == 0 && list != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            lvQuestion.setRefreshTime(sdf.format(new Date()));

            lvQuestion.stopRefresh();
            lvQuestion.stopLoadMore();

            // REFRESH, INIT, CHANGE_CATALOG and INITREFRESH each replace the rows and reset the
            // count. SCROLL appends and adds to the count. Any other action leaves the rows
            // untouched.
            if (action == UIHelper.LISTVIEW_ACTION_REFRESH) {
                lvQuestionData.clear();// 先清除原有数据
                lvQuestionData.addAll(list);
                lvQuestionSumData = list.size();
            } else if (action == UIHelper.LISTVIEW_ACTION_INIT) {
                lvQuestionData.clear();
                lvQuestionData.addAll(list);
                lvQuestionSumData = list.size();
            } else if (action == UIHelper.LISTVIEW_ACTION_SCROLL) {
                // Appended rows are not checked against rows already shown.
                lvQuestionSumData += list.size();
                lvQuestionData.addAll(list);
            } else if (action == UIHelper.LISTVIEW_ACTION_CHANGE_CATALOG
                    || action == UIHelper.LISTVIEW_ACTION_INITREFRESH) {
                lvQuestionData.clear();// 先清除原有数据
                lvQuestionData.addAll(list);
                lvQuestionSumData = list.size();
            }
            // A page shorter than 20 marks the list full and turns pull-to-load off. A full page
            // of 20 turns it on, since more may follow. Both branches refresh the adapter.
            if(list.size() < 20) {
                lvQuestion.setPullLoadEnable(false);
                lvQuestion.setTag(UIHelper.LISTVIEW_DATA_FULL);
                lvQuestionAdapter.notifyDataSetChanged();
            } else if (list.size() >= 20) {
                lvQuestion.setPullLoadEnable(true);
                lvQuestion.setTag(UIHelper.LISTVIEW_DATA_MORE);
                lvQuestionAdapter.notifyDataSetChanged();
            }

            // The adapter count covers the whole list, so a SCROLL that returns nothing does not
            // show the empty view while rows exist. The message depends on the catalog, and for
            // any other catalog the layout is left as it was.
            if (lvQuestionAdapter.getCount() == 0) {
                lvQuestion.setTag(UIHelper.LISTVIEW_DATA_EMPTY);
                if (curCatalog == PostList.CATALOG_MYASK) {
                    noInfoLayout.setVisibility(View.VISIBLE);
                    noInfoTextView.setText(R.string.gask_list_no_1);
                } else if (curCatalog == PostList.CATALOG_MYANS) {
                    noInfoLayout.setVisibility(View.VISIBLE);
                    noInfoTextView.setText(R.string.gask_list_no_2);
                } else if (curCatalog == PostList.CATALOG_SEARCH || curCatalog == PostList.CATALOG_MYACCEPT
                        || curCatalog == PostList.CATALOG_MYACCEPTED) {
                    noInfoLayout.setVisibility(View.VISIBLE);
                    noInfoTextView.setText(R.string.gask_list_no_3);
                }
            } else {
                noInfoLayout.setVisibility(View.GONE);
            }
        } else {
            lvQuestion.setTag(UIHelper.LISTVIEW_DATA_MORE);
            lvQuestion.stopRefresh();
            lvQuestion.stopLoadMore();
        }

        // 如果等于刷新返回顶展示的状态
        if (action == UIHelper.LISTVIEW_ACTION_REFRESH) {
            // Replacing actions jump to the top. INITREFRESH and INIT also swap the progress bar
            // for the list even when the request failed, so the first load never leaves the
            // spinner up.
            lvQuestion.setSelection(0);
        } else if (action == UIHelper.LISTVIEW_ACTION_CHANGE_CATALOG) {
            lvQuestion.setSelection(0);
        } else if (action == UIHelper.LISTVIEW_ACTION_INITREFRESH) {
            lvQuestion.setSelection(0);
            hideLoading();
        } else if (action == UIHelper.LISTVIEW_ACTION_INIT) {
            hideLoading();
        }
    }

    private void initHeadView() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        frameList = (LinearLayout) findViewById(R.id.gask_frame_question);
        mHeadPub_post = (ImageView) findViewById(R.id.iv_rightbtn_box);
        mHeadPub_post.setVisibility(View.GONE);
        // The post button starts hidden and is shown only for the search and own-post lists.
        if (curCatalog == PostList.CATALOG_SEARCH || curCatalog == PostList.CATALOG_MYASK) {
            mHeadPub_post.setVisibility(View.VISIBLE);
        }
        initBackOfActionBar();

        // Viewing another person's list is logged as an event.
        if (!isSelf) {
            CollectLogService.onEvent(GaskQuestionList.this, "gask_otherperson_list", "查看他人问题列表");
        }
        // Sets the title for each catalog, with separate wording when the list belongs to someone
        // else. Search has a single title, and an unlisted catalog sets none.
        switch (curCatalog) {
            case PostList.CATALOG_MYASK:
                if (isSelf) {
                    initTitleOfActionBar(getString(R.string.gask_menu_myask));
                } else {
                    initTitleOfActionBar(getString(R.string.gask_menu_taask));
                }
                break;
            case PostList.CATALOG_MYANS:
                if (isSelf) {
                    initTitleOfActionBar(getString(R.string.gask_menu_myans));
                } else {
                    initTitleOfActionBar(getString(R.string.gask_menu_taans));
                }
                break;
            case PostList.CATALOG_SEARCH:
                initTitleOfActionBar(getString(R.string.gask_menu_search));
                break;
            case PostList.CATALOG_MYACCEPT:
                if (isSelf) {
                    initTitleOfActionBar(getString(R.string.gask_menu_myaccept));
                } else {
                    initTitleOfActionBar(getString(R.string.gask_menu_taaccept));
                }
                break;
            case PostList.CATALOG_MYACCEPTED:
                if (isSelf) {
                    initTitleOfActionBar(getString(R.string.gask_menu_myaccepted));
                } else {
                    initTitleOfActionBar(getString(R.string.gask_menu_taaccepted));
                }
                break;
        }
    }

    private void hideLoading() {
        // Swaps the progress bar for the list frame once the first load has returned.
        mPbLoading.setVisibility(View.GONE);
        frameList.setVisibility(View.VISIBLE);
    }


    private View.OnClickListener clearwordsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the text also fires the text watcher, which hides this button. The field
            // then takes focus and the soft keyboard is shown for new input.
            if (!StringUtils.isEmpty(searchInputEditText.getText().toString())) {
                searchInputEditText.setText("");
            }
            searchInputEditText.requestFocus();
            imm.showSoftInput(searchInputEditText, 0);
        }
    };
}
