/*
 * Runs the main screen of the question community for one selected game: a pull-to-refresh, paged
 * list of posts with a search box as its header row, a right-side sliding drawer with badge
 * counts, and a title bar that opens a game picker. The selected game lives in static state on
 * ApiClient. init resolves it from an intent extra, the login history or a stored default, and
 * then loads page 0. The picker and the publish flow leave flags that onResume acts on. Each
 * network query answers through a callback that updates fields and the adapter's backing list in
 * place, and every resume also polls unread notices, a new-article count against a stored baseline
 * id, and the last opened post.
 */
package com.dalrolor.iotaccountkey.activity.gask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.slidingmenu.lib.SlidingMenu;
import com.dalrolor.iotaccountkey.R;
import com.dalrolor.iotaccountkey.activity.BaseActivity;
import com.dalrolor.iotaccountkey.activity.common.bottomMenu.BottomButtonMenu;
import com.dalrolor.iotaccountkey.activity.gask.adapter.ArticleListViewAdapter;
import com.dalrolor.iotaccountkey.business.PreferenceUtil;
import com.dalrolor.iotaccountkey.business.gask.ApiClient;
import com.dalrolor.iotaccountkey.business.gask.LoadGaskGameListApi;
import com.dalrolor.iotaccountkey.business.gask.LoadGaskGameListApi.LoadGaskGameListCallback;
import com.dalrolor.iotaccountkey.business.gask.StringUtils;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery.BaseHttpQueryCallback;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery.BaseListHttpQueryCallback;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery.BaseObjectHttpQueryCallback;
import com.dalrolor.iotaccountkey.business.http.gask.ArticleHttpQuery;
import com.dalrolor.iotaccountkey.business.http.gask.ArticleListHttpQuery;
import com.dalrolor.iotaccountkey.business.http.gask.NewArticleCountHttpQuery;
import com.dalrolor.iotaccountkey.business.http.gask.NewArticleCountHttpQuery.NewArticleCountHttpQueryCallback;
import com.dalrolor.iotaccountkey.business.http.gask.UserNoticeHttpQuery;
import com.dalrolor.iotaccountkey.business.http.txz.TxzHttpPtLoginHistoryUtil;
import com.dalrolor.iotaccountkey.business.http.txz.TxzHttpPtLoginHistoryUtil.CallbackLoginHistoryAppId;
import com.dalrolor.iotaccountkey.business.model.GameInfo;
import com.dalrolor.iotaccountkey.business.model.PtLoginHistoryRecord;
import com.dalrolor.iotaccountkey.business.model.gask.Notice;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.dalrolor.iotaccountkey.business.model.gask.PostList;
import com.dalrolor.iotaccountkey.business.model.gask.User;
import com.dalrolor.whq.android.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * G问主界面Activity。
 * 
 */
@EActivity(R.layout.gask_main_activity)
public class GaskMainActivity extends BaseActivity implements ViewSwitcher.ViewFactory, AdapterView.OnItemClickListener {

    private static final String TAG = "GaskMainActivity";

    //有关最新文章的部分
    //最新一篇文章的id
    private static final int DEFAULT_LAST_ARTICLE_ID = Integer.MAX_VALUE;
    
    /**
     * Banner for newer posts. Tapping it goes to onClick, which reloads page 0 and so hides it
     * again.
     */
    @ViewById(R.id.layout_new_article_hint)
    protected RelativeLayout mLayoutNewArticleHint;
    @ViewById(R.id.tv_new_article_count)
    protected TextView mTvNewArticleCount;
    
    
    /**
     * Backing list handed to the adapter. It is only changed in place and then followed by
     * notifyDataSetChanged, so the adapter keeps seeing the same object.
     */
    private final List<Post> lvQuestionData = new ArrayList<Post>();
    /**
     * Ids already present in lvQuestionData, cleared together with it on a page-0 load. A post
     * whose id is already here is skipped, so overlapping pages never add the same post twice.
     */
    private final Set<Integer> mArticleIdSet = new HashSet<Integer>(0);
    
    private static String userHeader;
    /**
     * Latest unread-notice reply. It is static, so it outlives this instance, and a failed query
     * keeps the previous value.
     */
    private static Notice userNotice;
    /**
     * Badge for the total menu count. It is looked up in initHeadView and restyled in showNotice.
     */
    private static TextView mMsgCountTextView;
    private LayoutInflater inflater;
    @ViewById(R.id.txz_frame_rl_head_title)
    protected RelativeLayout mHeadTitleRalativeLayout;
    @ViewById(R.id.tv_head_title)
    protected TextView mTitleTextView;
    @ViewById(R.id.iv_head_pub_post)
    protected ImageView mHeadPub_post;
    @ViewById(R.id.layout_p_head_pub_post_txt)
    protected TextView mHeadPub_post_txt;
    @ViewById(R.id.iv_head_pub_menu)
    protected ImageView mHeadPub_menu;
    @ViewById(R.id.layout_p_head_pub_menu_txt)
    protected TextView mHeadPub_menu_txt;
    @ViewById(R.id.gask_msg_type)
    protected ImageView mMsgTypeImageView;
    /**
     * Hint pointing at the game picker. It is shown after the intro dialog and hidden after six
     * seconds, on a tap in the search field, and on every onResume. Tapping it opens the picker.
     */
    @ViewById(R.id.game_change_hint)
    protected RelativeLayout gameChangeHint;
    private LinearLayout homeSearchLayout;
    private EditText searchInputEditText;
    private ImageView searchInputClear;         //清除搜索词条按钮
    /**
     * Right-side drawer built in initHeadView and kept disabled until initLogin enables it.
     */
    private SlidingMenu menu;
    private RelativeLayout menuMyAsk;
    private RelativeLayout menuMyAns;
    /**
     * Games from the login history, in the order the history returns them. loadGameList takes the
     * first of these that also appears in the community game list.
     */
    private ArrayList<GameInfo> playedGames;
    private XListView lvQuestion;
    private ArticleListViewAdapter lvQuestionAdapter;
    /** 首页切换列表的页码 **/
    private int mCurrentPageCount = 1;
    /**首页切换列表的当前列表标识**/
    private int curQuestionOrder = 0;
    /**
     * Injected from the intent by AndroidAnnotations. goPublishQuestion sets it to true.
     */
    @Extra
    boolean doPublishQuestion;
    
    /**
     * Set by loadGameInfo when a listed game matches ApiClient's game id. It is not reset between
     * callbacks.
     */
    private GameInfo inGameInfo = null;
    /**
     * Baseline post id sent with each new-article count query. DEFAULT_LAST_ARTICLE_ID
     * (Integer.MAX_VALUE) means a reload has started and no baseline is known yet.
     */
    private int mLastArticleId = Integer.MAX_VALUE;
    /**
     * Id of the post last opened from the list, refreshed by chkRefreshOneArticle after the user
     * returns. A value of 0 means nothing is pending.
     */
    private int mNeedRefreshArticleId = 0;
    /**
     * Drawer badge showing the need-me-help count.
     */
    private TextView mTvInvitedCountHint;
    
    /**
     * 进入G问列表。
     * 
     * @param context
     * @param gameId
     * @param gameName
     */
    public static void go(Context context, int gameId, String gameName) {
        // The game is stored in ApiClient's static state before the start, so the new screen reads
        // it from there rather than from an intent extra. GaskMainActivity_ is the subclass
        // AndroidAnnotations generates, and its intent builder starts it.
        ApiClient.setGameId(gameId);
        ApiClient.setGameName(gameName);
        GaskMainActivity_.intent(context).start();
    }

    public static void goPublishQuestion(Context context, int gameId, String gameName) {
        ApiClient.setGameId(gameId);
        ApiClient.setGameName(gameName);
        // Same as go, plus the doPublishQuestion extra, which init reads to open the publish
        // screen right after setup.
        GaskMainActivity_.intent(context).doPublishQuestion(true).start();
    }
    
    @AfterViews
    public void init() {
        inflater = LayoutInflater.from(this);
        
        initHeadView();
        initQuestionListView();
        
        // The intro shows until its OK button stores 1 under gask_seen_intro. A missing key and a
        // stored value below 1 both count as not seen.
        if (!PreferenceUtil.isPreferenceExist("gask_seen_intro", null)
                || PreferenceUtil.getIntValue("gask_seen_intro", 0, null) < 1) {
            View contentView = inflater.inflate(R.layout.gask_common_dialog_intro_content, null);
            Button btnOk = (Button) contentView.findViewById(R.id.btn_confirm);
            btnOk.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    PreferenceUtil.setIntValue("gask_seen_intro", 1, null);
                    hideDialog();
                    // Once the intro closes, the game hint appears and hideGameHint removes it six
                    // seconds later.
                    if(gameChangeHint!=null){
                        gameChangeHint.setVisibility(View.VISIBLE);
                        hideGameHint();
                    }
                }
            });
            this.showDialog("G问社区", contentView);
        }
        initLogin();
        // Points the AQuery cache at the app's private files directory.
        AQUtility.setCacheDir(getFilesDir());
        // Opens the publish screen on top of the list whose first page was just requested.
        if (doPublishQuestion) {
            UIHelper.showQuestionPub(this, userHeader, "");
        }
        
    }
    
    @Override
    public void onResume() {
        // Acts on flags that other screens leave in ApiClient. A newly published question reloads
        // page 0, and a game change swaps the game and reloads. Each flag is cleared after use, so
        // the next resume does not repeat the work.
        super.onResume();
        
        // The drawer is closed first so that the reloaded list is what the user sees, not the
        // menu.
        if (ApiClient.isNewQues() || ApiClient.isGameChanged()) {
            // 切换游戏和发布成功的时候要关闭侧边sliding menu
            this.closeDrawer(true);
        }
        if (ApiClient.isNewQues()) {
            this.loadLvQuestionData(curQuestionOrder, 0);
            ApiClient.setNewQues(false);
        }
        if (ApiClient.isGameChanged()) {
            // The temporary game is dropped before changeGame reads the game name for the title.
            ApiClient.clearTmpGame();
            this.changeGame();
            ApiClient.setGameChanged(false);
        }
        
        // Every resume polls the unread notices and the new-article count, so the badges and the
        // banner catch up after the user returns from other screens.
        this.getUserNotice();
        getNewArticleCount();
        
        gameChangeHint.setVisibility(View.GONE);
        
        // Refetches the post opened in onItemClick, if any, so its row shows current answers and
        // status.
        chkRefreshOneArticle();
        
      //获取用户信息，主要是看是否是专家
        getUserInfo();
    }
    
    @Override
    protected void onDestroy() {
       
        super.onDestroy();
    }
    
   
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opening a post requires login. Without it, only a toast appears.
        if (!ApiClient.isLogin()) {
            UIHelper.ToastMessage(this, getString(R.string.gask_msg_login_process));
            return;
        }
        // The list's header rows (pull-refresh, search box) come first, so adapter index =
        // position - header count. Taps on a header or past the last item fall outside
        // 0..count-1 and are ignored.
        position = position - lvQuestion.getHeaderViewsCount();
        if (position < 0 || position >= lvQuestionAdapter.getCount())
            return;
        final Post ask = (Post) lvQuestionAdapter.getItem(position);
        if (null == ask) {
            return;
        }
        // Remembered so that chkRefreshOneArticle refreshes this row once the detail screen closes
        // and onResume runs.
        mNeedRefreshArticleId = ask.getId();
        // For a post with unread replies, ApiClient clears the count in the local list and the row
        // is redrawn. The notice badges are then requested again because their totals depend on
        // it.
        if (ask.getNews() > 0) {
            ApiClient.clearCommentNum(lvQuestionData, ask);
            lvQuestionAdapter.notifyDataSetChanged();
            // 通知活动页面刷新消息数目
            getUserNotice();
        }
        
        UIHelper.showQuestionDetail(view.getContext(), ask, "");
    }
    
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The refresh icon and the new-article banner both reload page 0 under a loading dialog.
        // Page 0 also hides the banner and resets the new-article baseline.
        if (view.getId() == R.id.iv_refresh_list || view.getId() == R.id.layout_new_article_hint) {
            this.showDialogLoading(getString(R.string.common_loading));
            this.loadLvQuestionData(curQuestionOrder, 0);
        }
    }
    
    /**
     * 从问题详情返回到列表界面时，刷新上次点开的问题在列表中的显示。
     */
    private void chkRefreshOneArticle() {
        // Runs on every resume but does nothing until onItemClick has set an id.
        if (mNeedRefreshArticleId <= 0)
            return;
        
        ArticleHttpQuery query = new ArticleHttpQuery(this);
        query.request(new BaseObjectHttpQueryCallback<Post>() {
            
            @Override
            public void handleBaseObjectHttpQueryResult(int errCode, String errMsg, Post result) {
                // Cleared before any error check, so a post is fetched once per return from its
                // detail screen, even when the request fails.
                mNeedRefreshArticleId = 0;
                if(0!=errCode){
                    return;
                }
                if(null==result){
                    return;
                }
                
                // Copies the answer count, both review times, the last review text and the status
                // onto the row with the same id. The rest of the row stays as loaded.
                for (Post item : lvQuestionData) {
                    if (null == item) {
                        continue;
                    }
                    if (result.getId() != item.getId()) {
                        continue;
                    }
                    item.setAnstwerCount(result.getAnstwerCount());
                    item.setFirstReviewTime(result.getFirstReviewTime());
                    item.setLastReviewTime(result.getLastReviewTime());
                    item.setLastReviewContent(result.getLastReviewContent());
                    item.setStatus(result.getStatus());
                }
                lvQuestionAdapter.notifyDataSetChanged();
                
            }
        }, ApiClient.getGameId(), "", mNeedRefreshArticleId);
    }
    
    private void initLogin() {
        // A gameId extra becomes ApiClient's temporary game, which getGameList checks first.
        // Without the extra, any earlier temporary game is cleared.
        if (getIntent().hasExtra("gameId")) {
            ApiClient.setTmpGameId(getIntent().getIntExtra("gameId", ApiClient.getGameId()));
        } else {
            ApiClient.clearTmpGame();
        }
        
        this.showDialogLoading(getString(R.string.common_loading));
        // The list loads for the current game at once. getGameList may then resolve a game and
        // load page 0 again when its callbacks finish.
        this.loadLvQuestionData(curQuestionOrder, 0);
        this.getGameList(false);  	//在加载主页面的时候，获取最后的游戏，玩过游戏列表
        // The drawer and the header buttons become usable only from this point.
        menu.setEnabled(true);
        enableAction();
    }
    
	/**
	 * Builds the list: the adapter over lvQuestionData, the search box added as a header row, and
	 * the XListView pull-to-refresh and load-more hooks, both of which call loadLvQuestionData.
	 */
	private void initQuestionListView() {
        lvQuestionAdapter = new ArticleListViewAdapter(this, lvQuestionData);
        lvQuestion = (XListView) this.findViewById(R.id.gask_frame_listview_question);
        
        homeSearchLayout = (LinearLayout) inflater.inflate(R.layout.gask_search_simple,null);
        searchInputEditText = (EditText) homeSearchLayout.findViewById(R.id.gask_search_input);
        searchInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                //IMEOptions中的actionId会返回过来，判断是否是搜索等动作
                Log.d("searchInputEditText", actionId+"");
                // IME_ACTION_SEARCH comes from the soft keyboard's search key. IME_NULL is what an
                // enter key delivers.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    //处理事件
                    if (ApiClient.isLogin()) {
                        // Empty text is consumed silently, and a single character only gets a
                        // toast. From two characters on, the search list opens with the text, and
                        // the box is emptied and loses focus.
                        if(StringUtils.isEmpty(view.getText().toString())){
                            return true;
                        }else{
                                if(view.getText().toString().length() == 1){
                                    UIHelper.ToastMessage( GaskMainActivity.this, GaskMainActivity.this.getString(R.string.gask_search_puc_info));
                                    return true;
                                }
                                UIHelper.showSearchList(GaskMainActivity.this, PostList.CATALOG_SEARCH, ApiClient.getLoginInfo(), view.getText().toString());
                                searchInputEditText.setText("");
                                view.clearFocus();
                            }                         
                    } else {
                        UIHelper.ToastMessage(GaskMainActivity.this, GaskMainActivity.this.getString(R.string.gask_msg_login_process));
                    }

                }
                // Reached after a search starts and for every other action. Returning false leaves
                // the default handling in place.
                return false;
            }
        });
        searchInputEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                //在点击退后键时，关闭搜索状态。使文本框失去焦点
                Log.d("setOnKeyListener", keyCode+"");
                // While the field has focus, Back only clears that focus. It is consumed on both
                // its down and up events, so it does not leave the screen.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    searchInputEditText.clearFocus();
                    return true;
                }
                return false;
            }
        });

        searchInputEditText.addTextChangedListener(new TextWatcher() {              //给输入框设置监听器，不断显示 撤消输入词按钮

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // The clear icon is visible only while the field holds text. searchInputClear is
                // assigned below, before any text can be typed.
                if(s.length()>0){
                    searchInputClear.setVisibility(View.VISIBLE);
                }else{
                        searchInputClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
        });
        searchInputEditText.setOnClickListener(new OnClickListener() {      //设置输入框点中后的动作,使游戏名不会覆盖搜索框

            @Override
            public void onClick(View view) {
                // Hides the game hint so that it does not cover the search box.
                if(gameChangeHint.isShown()){
                    gameChangeHint.setVisibility(View.GONE);}
            }
        });
        searchInputClear = (ImageView) homeSearchLayout.findViewById(R.id.gask_search_input_clear);     //设置搜索框删除按钮

        searchInputClear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if(!StringUtils.isEmpty(searchInputEditText.getText().toString())){
                    searchInputEditText.setText("");
                }
            }
        });
        // Header views must be added before setAdapter on older Android versions. This header row
        // is why onItemClick subtracts getHeaderViewsCount.
        lvQuestion.addHeaderView(homeSearchLayout);
        lvQuestion.setAdapter(lvQuestionAdapter);
        lvQuestion.setOnItemClickListener(this);
        // Load-more starts off. The first successful page enables it unless fewer than 20 items
        // come back.
        lvQuestion.setPullLoadEnable(false);
        lvQuestion.setPullRefreshEnable(true);
        // Pull-down reloads page 0. Load-more requests mCurrentPageCount, which is the index after
        // the last page that loaded.
        lvQuestion.setXListViewListener(new XListView.IXListViewListener() {
            // 下拉刷新
            @Override
            public void onRefresh() {
                loadLvQuestionData(curQuestionOrder, 0);
            }
            
            // 点击加载更多时
            @Override
            public void onLoadMore() {
                loadLvQuestionData(curQuestionOrder, mCurrentPageCount);
            }
            
        });
        
    }
    
    /**
     * Requests one page of 20 posts for the current game and merges it into lvQuestionData. A
     * pageIndex of 0 or less replaces the list, and higher values append to it. The baseline and
     * banner reset as soon as a page-0 request starts, before any reply arrives.
     */
    private void loadLvQuestionData(int order, final int pageIndex) {
        if (pageIndex <= 0) {
            mLastArticleId = DEFAULT_LAST_ARTICLE_ID;
            this.mLayoutNewArticleHint.setVisibility(View.GONE);
        }
        
        ArticleListHttpQuery query = new ArticleListHttpQuery(this);
        BaseListHttpQueryCallback<Post> callback = new BaseListHttpQueryCallback<Post>() {
            
            @Override
            public void handleBaseListHttpQueryResult(int errCode, String errMsg, List<Post> result) {
                
                // The progress dialog and both list spinners stop on every reply, errors included,
                // so none of them keeps running after a failed request.
                hideProgressDialog();
                lvQuestion.stopLoadMore();
                lvQuestion.stopRefresh();
                
                if (0 != errCode) {
                    return;
                }
                
                if (null == result) {
                    return;
                }
                
                // Advanced only on success. After page 0 loads, mCurrentPageCount is 1 and
                // load-more asks for page 1. If that request fails, the next load-more asks for
                // page 1 again.
                mCurrentPageCount = pageIndex + 1;
                // Old rows and ids are cleared only once a good reply has arrived, so a failed
                // refresh keeps the previous list on screen.
                if (pageIndex <= 0) {
                    lvQuestionData.clear();
                    mArticleIdSet.clear();
                }
                
                for (Post item : result) {
                    if (null == item) {
                        continue;
                    }
                    if (mArticleIdSet.contains(item.getId())) {
                        continue;
                    }
                    mArticleIdSet.add(item.getId());
                    lvQuestionData.add(item);
                }
                
                lvQuestionAdapter.notifyDataSetChanged();
                
                // A page shorter than the 20 requested means there are no further pages, so
                // load-more turns off. A full page of 20 keeps it on, and if the next page then
                // comes back empty, its size of 0 turns it off.
                if (20 > result.size()) {
                    lvQuestion.setPullLoadEnable(false);
                } else {
                    lvQuestion.setPullLoadEnable(true);
                }
                // Only a page-0 load stamps the refresh time and scrolls to the top. Appending
                // leaves the scroll position alone.
                if (pageIndex == 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    lvQuestion.setRefreshTime(sdf.format(new Date()));
                    lvQuestion.setSelection(0);
                }
                // Load-more also refreshes the notices and the new-article count. A page-0 load
                // does not, so after a refresh the baseline stays unset until onResume or a
                // load-more queries the count.
                if(pageIndex>=1){
                    getUserNotice();
                    
                    getNewArticleCount();
                }
            }
        };
        query.request(callback, ApiClient.getGameId(), -999, order, pageIndex, 20);
        
    }
    
    /**
     * Wires the title bar buttons and builds the right-side drawer. Most drawer rows open other
     * screens through UIHelper, the invited row starts GaskInvitedListActivity_, and the game row
     * uses pickClickListener.
     */
    private void initHeadView() {
        
        // 发布提问按钮触发的操作
        mHeadPub_post.setImageResource(R.drawable.gask_top_bar_ask_bg);
        mHeadPub_post.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showQuestionPub(v.getContext(), userHeader, "");
            }
        });
        mHeadPub_post_txt.setBackgroundResource(R.drawable.gask_top_bar_ask_bg);
        // The text versions of the header buttons stay invisible, and the image buttons take the
        // clicks.
        mHeadPub_post_txt.setVisibility(View.INVISIBLE);
        
        initBackOfActionBar();
        
        mHeadPub_menu.setImageResource(R.drawable.gask_top_bar_menu_open_bg);
        mHeadPub_menu.setVisibility(View.VISIBLE);
        mHeadPub_menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });
        mHeadPub_menu_txt.setBackgroundResource(R.drawable.gask_top_bar_menu_open_bg);
        mHeadPub_menu_txt.setVisibility(View.INVISIBLE);
        
        // 侧边栏初始化
        menu = new SlidingMenu(this);
        // Disabled here and enabled in initLogin, so the drawer cannot be swiped open before the
        // first load starts.
        menu.setEnabled(false);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // SLIDING_CONTENT attaches the drawer beside the content area, and setMenu inflates
        // gask_main_menu into it. That is why the rows below are looked up through
        // menu.findViewById.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.gask_main_menu);
        
        mMsgCountTextView = (TextView) this.findViewById(R.id.tv_right_cornernum);
        mMsgCountTextView.setBackgroundResource(R.drawable.gask_icon_dot);
        mMsgCountTextView.setTextColor(Color.WHITE);
        mMsgCountTextView.setTextSize(13.3f);
        
        menuMyAsk = (RelativeLayout) menu.findViewById(R.id.gask_menu_myask_layout);
        menuMyAsk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the my-ask and my-answer lists open for the logged-in user's uid taken from
                // ApiClient.
                UIHelper.showQuestionList(GaskMainActivity.this, PostList.CATALOG_MYASK, ApiClient.getLoginInfo().getUid());
            }
        });
        menuMyAns = (RelativeLayout) menu.findViewById(R.id.gask_menu_myans_layout);
        menuMyAns.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showQuestionList(GaskMainActivity.this, PostList.CATALOG_MYANS, ApiClient.getLoginInfo().getUid());
            }
        });
        
        RelativeLayout layoutInvitedCount = (RelativeLayout) menu.findViewById(R.id.layout_invited_count);
        layoutInvitedCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GaskMainActivity.this, GaskInvitedListActivity_.class);
                startActivity(intent);
            }
        });
        mTvInvitedCountHint = (TextView) menu.findViewById(R.id.tv_invited_count_hint);
        
        RelativeLayout rankLayout = (RelativeLayout) menu.findViewById(R.id.gask_menu_rank_layout);
        rankLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showRank(GaskMainActivity.this, PostList.CATALOG_RANK, ApiClient.getLoginInfo());
            }
        });
        RelativeLayout qhLayout = (RelativeLayout) menu.findViewById(R.id.gask_menu_qh_layout);
        // The game row, the header title and the game hint all share pickClickListener, so each
        // one opens the same picker.
        qhLayout.setOnClickListener(pickClickListener);
        RelativeLayout askLayout = (RelativeLayout) menu.findViewById(R.id.gask_menu_ask_layout);
        askLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showQuestionPub(v.getContext(), userHeader, "");
            }
        });
        
        mMsgTypeImageView.setBackgroundResource(R.drawable.gask_top_bar_change_game);
        mHeadTitleRalativeLayout.setOnClickListener(pickClickListener);
        this.gameChangeHint.setOnClickListener(pickClickListener);
        this.mLayoutNewArticleHint.setVisibility(View.GONE);
        // The banner and the refresh icon both route to this activity's onClick, which reloads
        // page 0.
        this.mLayoutNewArticleHint.setOnClickListener(this);
        ImageView ivRefreshList = (ImageView) this.findViewById(R.id.iv_refresh_list);
        ivRefreshList.setOnClickListener(this);
    }
    
    /**
     * Toggles only when the drawer is open, because toggle on a closed drawer would open it.
     */
    private void closeDrawer(boolean animated) {
        if(menu!=null){
        if (menu.isMenuShowing()) {
            menu.toggle();
        }}
    }
    
    private void toggleDrawer() {
        if(menu!=null){
        menu.toggle();
        }
    }
    
    /**
     * The picker's game list is always fetched from the server, never from the local store that
     * getGameInfo and getHistoryGameInfo can use.
     */
    private OnClickListener pickClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The games of the list the page loads on its first open, one button each. The one
            // picked is marked changed and the page entered again, so onResume reloads its list.
            new LoadGaskGameListApi(GaskMainActivity.this).request(new LoadGaskGameListCallback() {
                @Override
                public void callbackAfterLoadedGameList(boolean fromApiServer, boolean succ, List<GameInfo> data) {
                    List<BottomButtonMenu> games = new ArrayList<BottomButtonMenu>();
                    for (final GameInfo game : data) {
                        BottomButtonMenu item = new BottomButtonMenu();
                        item.setMenuTitle(game.getName());
                        item.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hideBottomButtonPopupMenu();
                                ApiClient.setGameChanged(true);
                                // GameInfo holds ids as strings, so the id is parsed to int before
                                // go stores it in ApiClient. The changed flag is set before the
                                // start so that onResume sees it.
                                go(GaskMainActivity.this, Integer.parseInt(game.getId()), game.getName());
                            }
                        });
                        games.add(item);
                    }
                    showBottomButtonPopupMenu(games);
                }
            }, LoadGaskGameListApi.LOAD_DATE_TYPE_FROM_SERVER_ONLY);
        }
    };
    
    /**
     * Decides where the game comes from, checked in this order: a temporary game from the intent
     * is looked up in the community list, a user with no chosen game gets one from the login
     * history, and otherwise the stored game is shown as it is.
     */
    private void getGameList(boolean showHint) {
        if (ApiClient.getTmpGameId() > 0) {
            getGameInfo();      //如果上次登录游戏不为空，获取游戏信息
        } else if (!ApiClient.hasChooseGame()) {
            // A fresh list is created before the history request, because the history callback
            // appends to playedGames.
            playedGames = new ArrayList<GameInfo>();
            TxzHttpPtLoginHistoryUtil.request(this, callback, "gask");      //获取最后的游戏，玩过游戏列表
        } else {
            // The game is already known, so only the title and the switch icon change. This branch
            // triggers no extra list load.
            mTitleTextView.setText(ApiClient.getGameName());
            mMsgTypeImageView.setVisibility(View.VISIBLE);
            
            
        }
    }
    
    /**
     * Turns each history record into a GameInfo built from the record's app id and app name. With
     * null data, playedGames stays empty, and getHistoryGameInfo runs in both cases.
     */
    private CallbackLoginHistoryAppId callback = new CallbackLoginHistoryAppId() {          //玩过游戏列表，包含游戏名
        
        @Override
        public void callbackLoginHistoryAppId(boolean success, List<PtLoginHistoryRecord> data) {
            
            if (data != null) {
                for (PtLoginHistoryRecord item : data) {
                    GameInfo game = new GameInfo();
                    game.setId(item.getAppid());
                    game.setName(item.getLogApp());
                    Log.i("hot", "appid:" + game.getId() + "gameName:" + game.getName());
                    playedGames.add(game);
                }
            }
            getHistoryGameInfo();
        }
    };
    
    /**
     * Picks a game for a user who has none. It takes the first played game, in history order,
     * whose id also appears in the community list. With no match, it uses the stored default game
     * if that key exists, and otherwise ApiClient keeps its game. A failed or empty load returns
     * before the title or the list is touched.
     */
    private LoadGaskGameListCallback loadGameList = new LoadGaskGameListCallback() {     //获取G问玩过游戏列表

        @Override
        public void callbackAfterLoadedGameList(boolean fromApiServer, boolean succ, List<GameInfo> data) {
            
            Log.i(TAG,"完成加载" );
            
            if (succ == false) {
                return;
            }
            if (data.size() == 0) {
                return;
            }

            GameInfo lastGameInfo = null;
            // The outer break stops at the first history entry that found a match, and the inner
            // break stops scanning once that match is found. Example: a history of B then A,
            // against a list of A then B, picks B.
            for (GameInfo playedGame : playedGames) {
                if (lastGameInfo != null) {
                    break;
                }
                for (GameInfo gaskGame : data) {
                    if (playedGame.getId().equals(gaskGame.getId())) {
                        lastGameInfo = gaskGame;
                        break;
                    }
                }

            }
            
            if (lastGameInfo != null) {
                Log.i(TAG, "lastGameInfo " + lastGameInfo.getName() + " " + lastGameInfo.getId());
                ApiClient.setGameName(lastGameInfo.getName());
                ApiClient.setGameId(Integer.parseInt(lastGameInfo.getId()));

            } else if (PreferenceUtil.isPreferenceExist("gask_default_game_id", null)) {
                Log.i(TAG, "DEFAULT_GAME_ID");
                // Only the id key is checked. If the name key is missing, the built-in no-game
                // text is used instead.
                ApiClient.setGameName(PreferenceUtil.getStringValue("gask_default_game_name", 
                        "没有选择游戏", null));
                ApiClient.setGameId(PreferenceUtil.getIntValue("gask_default_game_id", 
                        0, null));
            }
            mTitleTextView.setText(ApiClient.getGameName());
            mMsgTypeImageView.setVisibility(View.VISIBLE);
            loadLvQuestionData(curQuestionOrder, 0);
        }
    };
    
    /**
     * Once a default game is stored, the community game list comes from the local database. Before
     * that, it is fetched from the server only.
     */
    private void getHistoryGameInfo() {         //获取历史游戏信息
        LoadGaskGameListApi api = new LoadGaskGameListApi(this);
        if (PreferenceUtil.isPreferenceExist("gask_default_game_id", null)) {
            api.request(loadGameList, LoadGaskGameListApi.LOAD_DATE_TYPE_FROM_LOCAL_DB);
        } else {
            api.request(loadGameList, LoadGaskGameListApi.LOAD_DATE_TYPE_FROM_SERVER_ONLY);
        }
    }
    
    /**
     * Resolves the temporary game set in initLogin. The listed game whose id equals
     * ApiClient.getGameId() fills the temporary name and id, and if none matches, the stored
     * default does. The title still reads ApiClient.getGameName(), and page 0 reloads afterwards.
     */
    private LoadGaskGameListCallback loadGameInfo = new LoadGaskGameListCallback() {     //确定游戏信息

        @Override
        public void callbackAfterLoadedGameList(boolean fromApiServer, boolean succ, List<GameInfo> data) {
            
            Log.i(TAG, "完成加载");
            
            if (!succ) {
                return;
            }
            if (data.size() == 0) {
                return;
            }

            for (GameInfo item : data) {
                // Ids are compared as text. Example: game id 12 becomes "12" and matches an item
                // with id "12" but not one with id "012".
                if (item.getId().equals(ApiClient.getGameId() + "")) {
                    inGameInfo = item;
                    break;
                }
            }

            if (inGameInfo != null) {
                Log.i(TAG, "inGameInfo " + inGameInfo.getName() + " " + inGameInfo.getId());
                ApiClient.setTmpGameName(inGameInfo.getName());
                ApiClient.setTmpGameId(Integer.parseInt(inGameInfo.getId()));

            } else if (PreferenceUtil.isPreferenceExist("gask_default_game_id", null)) {
                Log.i(TAG, "DEFAULT_GAME_ID");
                ApiClient.setTmpGameName(PreferenceUtil.getStringValue("gask_default_game_name",
                        "没有选择游戏", null));
                
                ApiClient.setTmpGameId(PreferenceUtil.getIntValue("gask_default_game_id",
                        0, null));
            }
            mTitleTextView.setText(ApiClient.getGameName());
            mMsgTypeImageView.setVisibility(View.VISIBLE);
            loadLvQuestionData(curQuestionOrder, 0);

        }
    };
    
    /**
     * Uses the same local-or-server rule as getHistoryGameInfo, with loadGameInfo as the callback.
     */
    private void getGameInfo() {
        
        LoadGaskGameListApi api = new LoadGaskGameListApi(this);
        if (PreferenceUtil.isPreferenceExist("gask_default_game_id", null)) {
            api.request(loadGameInfo, LoadGaskGameListApi.LOAD_DATE_TYPE_FROM_LOCAL_DB);
        } else {
            api.request(loadGameInfo, LoadGaskGameListApi.LOAD_DATE_TYPE_FROM_SERVER_ONLY);
        }
    }
    
    /**
     * Called from onResume after a game switch. The title takes the new name, and the list and the
     * notices are requested for the new game under a loading dialog.
     */
    private void changeGame() {
        mTitleTextView.setText(ApiClient.getGameName());
        this.showDialogLoading(getString(R.string.common_loading));
        this.loadLvQuestionData(curQuestionOrder, 0);
        this.getUserNotice();
    }
    
    /**
     * ViewSwitcher.ViewFactory hook. Each call inflates a fresh gask_home_news_textview view.
     */
    @Override
    public View makeView() {
        return getLayoutInflater().inflate(R.layout.gask_home_news_textview, null);
    }
    
    
    
    /**
     * 发起获取未读消息的请求
     */
    private void getUserNotice() {
        
        // Notices are queried for the current game. Error and null replies leave userNotice and
        // the badges as they were.
        UserNoticeHttpQuery query = new UserNoticeHttpQuery(this);
        BaseObjectHttpQueryCallback<Notice> callback = new BaseObjectHttpQueryCallback<Notice>() {
            
            @Override
            public void handleBaseObjectHttpQueryResult(int errCode, String errMsg, Notice result) {
                
                if(0!=errCode){
                    return;
                }
                
                if (null == result) {
                    return;
                }
                userNotice = result;
                showNotice();
            }
        };
        query.request(callback, ApiClient.getGameId());
    }
    
    /**
     * 发起获取最新文章数目的请求
     */
    private void getNewArticleCount() {
        NewArticleCountHttpQueryCallback callback = new NewArticleCountHttpQueryCallback() {
            
            @Override
            public void handleNewArticleCountHttpQueryResult(int errCode, String errMsg, int lastArticleId, int newArticleCount) {
                
                // Error replies are dropped, so the baseline and the banner keep their current
                // state.
                if(0!=errCode){
                    return;
                }
                
                refreshNewArticleCountDisplay(lastArticleId, newArticleCount);
            }
        };
        
        NewArticleCountHttpQuery query = new NewArticleCountHttpQuery(this);
        // mLastArticleId is sent as the baseline. Right after a page-0 reload, it is still
        // Integer.MAX_VALUE.
        query.request(callback, ApiClient.getGameId(), mLastArticleId);
    
    }
    
    /**
     * 更新最新文章的数目
     */
    private void refreshNewArticleCountDisplay(int lastArticleId, int newArticleCount) {
        // With no baseline, the returned id is only recorded and the count is ignored. Example:
        // after a refresh, a reply of (120, 5) just stores 120, and a later reply of (123, 3)
        // stores 123 and shows 3 on the banner. A count of 0 or less updates the id but leaves the
        // banner unchanged.
        if (mLastArticleId == DEFAULT_LAST_ARTICLE_ID) {
            mLastArticleId = lastArticleId;
            return;
        }
        
        mLastArticleId = lastArticleId;
        
        if (0 >= newArticleCount) {
            return;
        }
        
        mTvNewArticleCount.setText(newArticleCount + "");
        this.mLayoutNewArticleHint.setVisibility(View.VISIBLE);
        
    }
    
    /**
     * Hides the game hint six seconds later. A background thread sleeps, then sends message 1 to a
     * Handler created on the calling thread, which hides the hint if it is still showing. If the
     * sleep is interrupted, the message carries -1, the switch ignores it, and the hint stays.
     */
    private void hideGameHint() {
        final Handler handler = new Handler() {
            
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if(gameChangeHint.isShown()){
                            gameChangeHint.setVisibility(View.GONE);
                        }
                }
            }
        };
        new Thread() {
            
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    Thread.sleep(6000);
                    msg.what = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                }
                handler.sendMessage(msg);
            }
        }.start();
        
    }
    
    /**
     * All four badges follow one rule: a positive count shows its text on the count background, a
     * negative count shows an empty dot, and 0 hides the badge. Badge views missing from the
     * layout are skipped.
     */
    private void showNotice() {

        if (userNotice == null) {
            return;
        }

        int nMyaskCount = userNotice.getMyaskCount();
        TextView myaskCount = (TextView) menuMyAsk.findViewById(R.id.gask_menu_right_myask_tv);
        if (myaskCount != null) {
            if (nMyaskCount > 0) {
                myaskCount.setText(userNotice.getMyaskCountStr());
                myaskCount.setBackgroundResource(R.drawable.gask_widget_count_bg);
                myaskCount.setVisibility(View.VISIBLE);
            } else if (nMyaskCount < 0) {
                myaskCount.setText("");
                myaskCount.setBackgroundResource(R.drawable.gask_icon_dot);
                myaskCount.setVisibility(View.VISIBLE);
            } else {
                myaskCount.setText("");
                myaskCount.setVisibility(View.GONE);
            }
        }

        int nMyansCount = userNotice.getMyansCount();
        TextView myansCount = (TextView) menuMyAns.findViewById(R.id.gask_menu_right_myans_tv);
        if (myansCount != null) {
            if (nMyansCount > 0) {
                myansCount.setText(userNotice.getMyansCountStr());
                myansCount.setBackgroundResource(R.drawable.gask_widget_count_bg);
                myansCount.setVisibility(View.VISIBLE);
            } else if (nMyansCount < 0) {
                myansCount.setText("");
                myansCount.setBackgroundResource(R.drawable.gask_icon_dot);
                myansCount.setVisibility(View.VISIBLE);
            } else {
                myansCount.setText("");
                myansCount.setVisibility(View.GONE);
            }
        }
        
        if (mMsgCountTextView != null) {
            int menuCount = userNotice.getMenuCount();
            // A positive count sets the message background again, because the negative case
            // replaces it with the dot.
            if (menuCount > 0) {
                mMsgCountTextView.setBackgroundResource(R.drawable.txz_message_bg);
                mMsgCountTextView.setTextColor(Color.WHITE);
                mMsgCountTextView.setTextSize(13.3f);
                mMsgCountTextView.setPadding(1, 1, 1, 1);
                mMsgCountTextView.setText(userNotice.getMenuCountStr());
                mMsgCountTextView.setVisibility(View.VISIBLE);
            } else if (menuCount < 0) {
                mMsgCountTextView.setBackgroundResource(R.drawable.gask_icon_dot);
                mMsgCountTextView.setText("");
                mMsgCountTextView.setVisibility(View.VISIBLE);
            } else {
                mMsgCountTextView.setText("");
                mMsgCountTextView.setVisibility(View.GONE);
            }
        }
        
        int needMeHelpCount = userNotice.getNeedMeHelpCount();
        if (null != mTvInvitedCountHint) {
            if (needMeHelpCount > 0) {
                this.mTvInvitedCountHint.setText(userNotice.getNeedMeHelpCountStr());
                mTvInvitedCountHint.setBackgroundResource(R.drawable.gask_widget_count_bg);
                mTvInvitedCountHint.setVisibility(View.VISIBLE);
            } else if (needMeHelpCount < 0) {
                mTvInvitedCountHint.setText("");
                mTvInvitedCountHint.setBackgroundResource(R.drawable.gask_icon_dot);
                mTvInvitedCountHint.setVisibility(View.VISIBLE);
            } else {
                mTvInvitedCountHint.setText("");
                mTvInvitedCountHint.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Re-enables the post and menu buttons at the end of initLogin.
     */
    private void enableAction() {
        
        if (null != mHeadPub_post) {
            mHeadPub_post.setEnabled(true);
        }
        if (null != mHeadPub_menu) {
            mHeadPub_menu.setEnabled(true);
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-down closes an open drawer and is consumed. Every other event takes the
        // normal path, so Back leaves the screen only when the drawer is closed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && this.menu.isMenuShowing()) {
            this.closeDrawer(true);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * 获取用户信息，是否是专家。
     */
    private void getUserInfo() {
        // Requests the user card on every resume. Any reply with a JSON body is parsed, whatever
        // its error code.
        ArticleHttpQuery query = new ArticleHttpQuery(this);
        BaseHttpQueryCallback callback = new BaseHttpQueryCallback() {
            
            @Override
            public void handleBaseHttpQueryResult(int errCode, String errMsg, JSONObject json, AjaxStatus status) {
                if (null != json) {
                    parseUserCardInfo(json);
                }
            }
        };
        query.requestUserCardInfo(callback);
    }
    
    /**
     * 解析用户信息，是否是专家。
     */
    private void parseUserCardInfo(final JSONObject json) {
        if (null == json) {
            return;
        }
        Log.d(TAG, "UserCardInfo result [" + json.toString() + "]");
        
        User userInfo = ApiClient.getLoginInfo();
        
        // optString and optBoolean return defaults for missing keys, so a reply without these
        // fields still overwrites both values on the logged-in user.
        final String expertGameNo = json.optString("ExpertGameNo");
        final boolean isGm = json.optBoolean("IsGM");
        userInfo.setGM(isGm);
        userInfo.setExpertGameNo(expertGameNo);
    }
}
