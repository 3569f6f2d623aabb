/*
 * Shows one question thread as a list whose first row is the question itself, above a collapsible
 * header that reflects the solved, answered or unanswered state, the adopted answer and a footer
 * for sending text or images. init reads the Post from the launching intent and turns it into
 * questionContent. loadQuestionData then fetches the full post, builds the header and starts the
 * first page through loadLvCommentData, which pages 20 replies at a time from either end of the
 * thread. Once the newest end is loaded, loadNewCommentData runs a chain of requests, each success
 * issuing the next, that appends new replies and reacts to adoption notices. Several flags are
 * static and so shared by every instance in the process; onDestroy cancels the pending poll, the
 * countdown timer and its queued messages.
 */
package com.dalrolor.iotaccountkey.activity.gask;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.ImageOptions;
import com.dalrolor.iotaccountkey.GaskCallback;
import com.dalrolor.iotaccountkey.R;
import com.dalrolor.iotaccountkey.activity.BaseInputRichTextActivity;
import com.dalrolor.iotaccountkey.activity.gask.adapter.ListViewMessageDetailAdapter;
import com.dalrolor.iotaccountkey.business.gask.ApiClient;
import com.dalrolor.iotaccountkey.business.gask.ISO8601DateFormatter;
import com.dalrolor.iotaccountkey.business.gask.StringUtils;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.http.gask.ArticleHttpQuery;
import com.dalrolor.iotaccountkey.business.http.gask.SubmitArticleHttpQuery;
import com.dalrolor.iotaccountkey.business.model.gask.Comment;
import com.dalrolor.iotaccountkey.business.model.gask.CommentList;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.dalrolor.iotaccountkey.business.model.gask.Result;
import com.dalrolor.iotaccountkey.business.model.gask.User;
import com.dalrolor.iotaccountkey.util.view.EmotionParser;
import com.dalrolor.iotaccountkey.util.view.LinkView;
import com.dalrolor.iotaccountkey.util.view.TouchLinearLayout;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfoContainer;
import com.dalrolor.whq.android.util.DisplayUtil;
import com.dalrolor.whq.android.util.StringUtil;
import com.dalrolor.whq.android.view.xlistview.XListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问答详情
 *
 */
public class MessageDetail extends BaseInputRichTextActivity {
	/**
	 * Title bar text; its click listener jumps the list back to the first row.
	 */
	TextView gask_tv_title;
	/**
	 * Serves question details, comment pages and image report logging; kept apart from the polling
	 * query below.
	 */
	protected ArticleHttpQuery articleHttpQuery;
	/**
	 * Used only for the new-reply polling request, so onDestroy can cancel that chain without
	 * touching page or question requests.
	 */
	protected ArticleHttpQuery articleNewHttpQuery;
	/**
	 * Captured by submitInputContent before the send and read again inside its asynchronous
	 * callback.
	 */
	private String _content;
	private int _postid,_uid;

	public int getCurPostId() {
		return curPostId;
	}

	public void setCurPostId(int curPostId) {
		this.curPostId = curPostId;
	}

	/**
	 * Static, so it is shared by every instance; init clears it and the first page sets it, and
	 * until then submitInputContent refuses to send.
	 */
	private static boolean hasLoadMessage;
	/**
	 * Ids of posts opened during this process. A repeat visit sets isRead, which makes
	 * loadQuestionData open at the newest end and passes false to the floating header init.
	 */
	private static ArrayList<Integer> viewedIds = new ArrayList<Integer>();
	/**
	 * Paging state from UIHelper: MORE lets onLoadMore fetch the next page, FULL stops it, and
	 * EMPTY marks a list holding only the question row.
	 */
	private int curLvDataState;
	private String curUserName;
	/**
	 * The question rendered as a Comment; it becomes row 0 of lvCommentData, and its author id
	 * decides which replies are flagged as written by the asker.
	 */
	private Comment questionContent = new Comment();
	/**
	 * Rows handed to the adapter by reference. When present, the question row is the first
	 * element, which is why several checks treat a size of 1 as having no replies.
	 */
	private List<Comment> lvCommentData = new ArrayList<Comment>();
	private String title = "";
	/**
	 * 最后一条留言数据
	 */
	private Date lastDate=null;
	protected XListView mLvComment;
	private AQuery mAq = null;
	private ListViewMessageDetailAdapter lvCommentAdapter;

	/**
	 * True once the oldest reply and the question row are in the list, so later loads must not
	 * prepend the question again.
	 */
	private boolean isLoadTop = false;
	/**
	 * True once the newest reply is in the list; only then are sent messages appended at once and
	 * polling allowed to start.
	 */
	private boolean isLoadLast = false;
	private boolean isOnlyAdoption = false;
	private boolean isShowInputKey = false;
	private boolean isRead = false;
	/**
	 * Static guard that stops a second poll chain from starting while a poll request is
	 * outstanding.
	 */
	private static boolean isNewThreadStart=false;
	TextView gask_tv_title_left;
	TextView gask_tv_title_right;
	/**
	 * Static and public; refreshed by each question load and by adoption notices, and compared
	 * with author ids to flag adopted rows.
	 */
	public static int adoptionUserId=0;
	private RelativeLayout partNotResolvedLayout;

	private TextView titleContentSubLabel;
	private RelativeLayout titleContentSubLayout;
	private LinearLayout titleContentSubTimeLayout;
	private TextView subTime1, subTime2, subTime3;
	private ImageView titleContentMaskImageView, titleContentImageView;
	private RelativeLayout titleContentLayout, titleContentLayout2, titleContentNoAdopted;
	private RelativeLayout titleContentAdoptedLayout;
	private Post post;
	/**
	 * 故事链接打开对话
	 */
	private View.OnClickListener openTalkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the question view for the intent's Post; set on both adopted-answer layouts
			// and on their link text.
			UIHelper.showQuestionDetail(MessageDetail.this, post, "问题的采纳答案", true);
		}
	};
	/**
	 * 点击标题置顶
	 */
	private View.OnClickListener topClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mLvComment.setSelection(0);
		}
	};

	/**
	 * Makes floatLayout.init run once per header build; updateTopRunnable clears it so a reload
	 * sets the header up again.
	 */
	private boolean hasInitFloat = false;
	/**
	 * Receives slide events from the floating header; the arrow icon follows its open or closed
	 * state.
	 */
	private TouchLinearLayout.SlideCallback slideCallback = new TouchLinearLayout.SlideCallback() {
		@Override
		public void onOpen() {
			titleContentSubArr.setImageResource(R.drawable.txz_flag_up);
		}

		@Override
		public void onClose() {
			titleContentSubArr.setImageResource(R.drawable.txz_flag_down);
		}

		@Override
		public void before() {
			// Before a slide the editor loses focus first; only when it had none does an open
			// emotion panel close, with the face icon reset.
			if (mFootEditer.hasFocus()) {
				mFootEditer.clearFocus();
			} else {
				if (mEmotionPanelView.isShown()) {
					mEmotionPanelView.setVisibility(View.GONE);
					mEmoPick.setImageResource(R.drawable.gask_icon_facex);
				}
			}
		}
	};

	private ImageView titleContentSubArr;

	private TextView titleContentSubHintNoAns;

	/**
	 * Reads the intent, builds the views and requests the question with reviews, so the first page
	 * load starts from that request's callback.
	 */
	public void init() {
		mAq = new AQuery(this);
		// Reset here because the static flag may still be true from an earlier screen.
		hasLoadMessage=false;
		title = (String) getIntent().getSerializableExtra("title");
		initView();
		// 6: 问题详情
		loadQuestionData(curPostId, UIHelper.LISTVIEW_ACTION_GETQUESTION, ApiClient.getLoginUid(),
				post.getGameNo(),true);
		// Cleared because the static flag may still be true from an earlier instance, which would
		// keep this screen from starting its poll chain.
		isNewThreadStart=false;
	}

	@Override
	public void finish() {
		super.finish();
		// Resets the current post id after the screen closes.
		setCurPostId(0);
	}

	/**
	 * Static value taken from the intent's Post and sent with every page request.
	 */
	private static String caiHongId="";
	private void initView() {

		mShadeBgImageView = (ImageView) findViewById(R.id.msgcenter_bg);
		post = (Post) getIntent().getSerializableExtra("post");
		isOnlyAdoption = getIntent().getBooleanExtra("isOnlyAdoption", false);
		isShowInputKey = getIntent().getBooleanExtra("isShowInputKey", false);
		String actionBarTitle = getIntent().getStringExtra("title");

		caiHongId=post.getCaihongId();
		// The question row is filled from the intent's Post; loadQuestionData later adds face, GM,
		// expert and large-image data from the server copy.
		curPostId = post.getId();
		curUserName = post.getNickName();
		questionContent.setId(post.getId());
		questionContent.setAuthorId(post.getUserId());
		questionContent.setContent(post.getTitle());
		String face = post.getPhotoHead();
		// Records the first visit; the membership test runs before the add, so only a later visit
		// sees isRead true.
		isRead = viewedIds.contains(curPostId);
		if (!isRead) {
			viewedIds.add(curPostId);
		}
		questionContent.setAuthor(curUserName);
		// A post with user id 0 takes the author name, id, face and user object from its embedded
		// author record instead.
		if (post.getUserId() == 0) {
			User user = post.getPostAuther();
			curUserName = user.getName();
			questionContent.setAuthorId(user.getUid());
			face = user.getFace();
			questionContent.setAuthor(curUserName);
			questionContent.setAutherUser(user);
		}
		questionContent.setAppClient(0);
		Log.d("questionContent", face);
		questionContent.setPubDateObject(post.getCreateDate());
		questionContent.setPubDate(StringUtils.friendly_time2(post.getCreateDate()));
		questionContent.setAuthor(true);
		questionContent.setUserUploadImg(post.getImgUrl());
		questionContent.setShowTime(true);
		this.adoptionUserId=post.getAdoptionUserId();
		initInputRichTextViews();
		// The reply footer is hidden for one fixed post id and in adoption-only mode.
		if (curPostId == -95105222 || isOnlyAdoption) {
			messageDetailFooter.setVisibility(View.GONE);
		} else {
			messageDetailFooter.setVisibility(View.VISIBLE);
		}
		gask_tv_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		// Title chosen in order: a fixed author name gets its own caption, then a non-blank title
		// extra, else the question text with emotion codes converted and an image marker appended
		// when an image was uploaded.
		if (curUserName.equals("彩虹帮助")) {
			gask_tv_title.setText(curUserName + "的回答");
		} else if(!StringUtil.isBlank(actionBarTitle)){
			gask_tv_title.setText(actionBarTitle);
		}else {
			String content = questionContent.getContent();
			
			if (!com.dalrolor.mcommon.util.StringUtil.isNull(questionContent.getUserUploadImg(), true)) {
				content += "[图片]";
			}
			gask_tv_title.setText(EmotionInfoContainer.convertEmotionToText(content));
		}
		gask_tv_title.setOnClickListener(topClickListener);

		// The adapter reads lvCommentData directly, so each change to that list has to be followed
		// by notifyDataSetChanged.
		lvCommentAdapter = new ListViewMessageDetailAdapter(MessageDetail.this, lvCommentData, R.layout.gask_message_detail_listitem,post);
		// After a reply is adopted from a row, the header is reloaded after a short delay through
		// updateTop.
		lvCommentAdapter.setAdopteItemCallback(new ListViewMessageDetailAdapter.AdopteItemCallback() {
			@Override
			public void callback() {
				// 条目采纳操作后回调
				updateTop();
			}
		});

		mLvComment.setAdapter(lvCommentAdapter);
		// Both pull directions start disabled; loadLvCommentData enables them according to which
		// end of the thread is still unloaded.
		mLvComment.setPullLoadEnable(false);
		mLvComment.setPullRefreshEnable(false);
		mLvComment.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-down fetches replies older than the first row; it reads loadPost, so it
				// depends on the question having loaded.
				loadLvCommentData(curPostId, UIHelper.LISTVIEW_ACTION_SCROLLUP, loadPost.getGameNo(), 1,isOnlyAdoption);
			}

			@Override
			public void onLoadMore() {
				// Ignored on an empty list, and only requested while the last page came back full.
				if (lvCommentData.size() == 0) {
					return;
				}
				if (curLvDataState == UIHelper.LISTVIEW_DATA_MORE) {
					mLvComment.setTag(Integer.valueOf(UIHelper.LISTVIEW_DATA_LOADING));
					loadLvCommentData(curPostId, UIHelper.LISTVIEW_ACTION_SCROLL, loadPost.getGameNo(), 0,isOnlyAdoption);
				}
			}
		});
		mLvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mFootEditer.clearFocus();
				hideEmotion();
			}
		});

		gask_tv_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//此处是操作菜单
				User user = post.getPostAuther();
				if (user != null) {
					GaskCallback callback = (GaskCallback) getApplicationContext();
					User loginUser = ApiClient.getLoginInfo();
					if (user.getUid() == ApiClient.getLoginUid()) {//自己
						callback.myOperation(MessageDetail.this, String.valueOf(post.getId()), user.getHjyUserId(), String.valueOf(post.getGameNo()),
								new BaseHttpQuery.SimpleHttpQueryCallback(){
									@Override
									public void handleSimpleHttpQueryResult(int resultCode,
											String message) {
										// Both success callbacks close the screen, since the post
										// is no longer open.
										UIHelper.ToastMessage(MessageDetail.this, "成功关闭该帖");
										finish();
									}
								},gask_tv_title_right);
					} else if (loginUser != null && (loginUser.isGM()||loginUser.isGameExpert(post.getGameNo()))) {//管理员或专家
						callback.managerOperation(MessageDetail.this, String.valueOf(post.getId()), user.getHjyUserId(), String.valueOf(post.getGameNo()),
								new BaseHttpQuery.SimpleHttpQueryCallback(){
									@Override
									public void handleSimpleHttpQueryResult(int resultCode,
											String message) {
										UIHelper.ToastMessage(MessageDetail.this, "成功删除该帖");
										finish();
									}
								},gask_tv_title_right);
					}else {//普通路人
						callback.strangerOperation(MessageDetail.this, String.valueOf(post.getId()));
					}
				}
			}
		});
	}

	private Post loadPost;

	/**
	 * @param glvDataState 加载数据的状态 (1/2: 初始化, 3: 上拉加载更多, 12: 下拉加载更早的回答)
	 */
	private void loadLvCommentData(int postId, final int glvDataState,int gameNo,int direction, final boolean isOnlyAdopted) {
		// Initial loads pass -1. Scroll-up uses the first row's id, or its first merged id when
		// that row combines several messages; scroll uses the last row's id, so rows [question,
		// 41, 42] request after 42.
		int lastId = -1;
		switch (glvDataState) {
			case UIHelper.LISTVIEW_ACTION_SCROLLUP:
				if (lvCommentData.get(0).getContainIds().size() > 0) {
					lastId = lvCommentData.get(0).getContainIds().get(0);
				} else {
					lastId = lvCommentData.get(0).getId();
				}
				break;
			case UIHelper.LISTVIEW_ACTION_SCROLL:
				lastId = lvCommentData.get(lvCommentData.size() - 1).getId();
				break;
		}

		articleHttpQuery.requestReviewListByLastId(new BaseHttpQuery.BaseObjectHttpQueryCallback<CommentList>() {

			@Override
			public void handleBaseObjectHttpQueryResult(int resultCode,
														String message, CommentList result) {
				// The indicators stop on every response, failures included, so the list never
				// stays in a loading state.
				mLvComment.stopLoadMore();
				mLvComment.stopRefresh();

				SimpleDateFormat format = new SimpleDateFormat("HH:mm");

				mLvComment.setRefreshTime(format.format(new Date()));
				if (result != null) {
					switch (glvDataState) {
						case UIHelper.LISTVIEW_ACTION_SCROLLUP: // 下拉加载更早的回答
							// A page shorter than 20 means no older replies remain: getCommentList
							// also puts the question row on top and isLoadTop becomes true. A full
							// page keeps pull-down on for the next older page.
							if (result.getPageSize() < 20) {
								mLvComment.setPullRefreshEnable(false);
								mLvComment.setPullLoadEnable(false);
								isLoadTop = true;
								lvCommentData.addAll(0, getCommentList(questionContent,
										result.getCommentlist()));
							} else {
								mLvComment.setPullRefreshEnable(true);
								mLvComment.setPullLoadEnable(false);
								lvCommentData.addAll(0, getCommentList2(questionContent,
										result.getCommentlist()));
							}
							lvCommentAdapter.notifyDataSetChanged();
							break;
						case UIHelper.LISTVIEW_ACTION_SCROLL: // 上拉加载更多
							// A returned reply is skipped when a shown row has its id and author,
							// or when its merged-id list holds a shown row's id by the same
							// author; this drops overlap with rows added by polling or local
							// sends.
							if (lvCommentData.size() > 1) {
								for (Comment newComment : result.getCommentlist()) {
									boolean has = false;
									for (Comment shownComment : lvCommentData) {
										if ((newComment.getId() == shownComment.getId() && newComment.getAuthorId() == shownComment.getAuthorId())
												|| (newComment.getContainIds().contains(shownComment.getId()) && newComment.getAuthorId() == shownComment.getAuthorId())) {
											has = true;
											break;
										}
									}
									if (!has) {
										lvCommentData.add(getCommentList2(questionContent, newComment));
									}

								}
							} else {
								// 第一次点进来
								lvCommentData.addAll(getCommentList2(questionContent, result.getCommentlist()));
							}
							// Page size decides the state: a page of 7 gives FULL and stops
							// loading, a page of exactly 20 gives MORE and enables pull-up.
							if (result.getPageSize() < 20) {
								curLvDataState = UIHelper.LISTVIEW_DATA_FULL;
								lvCommentAdapter.notifyDataSetChanged();
								mLvComment.setPullRefreshEnable(false);
								mLvComment.setPullLoadEnable(false);
								isLoadLast = true;
							} else if (result.getPageSize() == 20) {
								curLvDataState = UIHelper.LISTVIEW_DATA_MORE;
								lvCommentAdapter.notifyDataSetChanged();
								mLvComment.setPullRefreshEnable(false);
								mLvComment.setPullLoadEnable(true);
							}
							break;
						// Initial load. Direction 0 appends after the question row already added
						// by loadQuestionData and reads from the oldest end. Direction 1 clears
						// the list and reads from the newest end, leaving older pages for
						// pull-down.
						case 1:
						case 2: // 界面初始化为第一次加载数据
							if (direction != 0) {
								lvCommentData.clear();
							}
							if (direction==0) {
								if (result.getPageSize() < 20) {
									mLvComment.setPullLoadEnable(false);
									mLvComment.setPullRefreshEnable(false);
									// If the question row is already on top, the page is added
									// as-is; otherwise getCommentList adds it. A short page means
									// both ends are loaded.
									if (isLoadTop) {
										lvCommentData.addAll(getCommentList2(
												questionContent,
												result.getCommentlist()));
									} else {
										lvCommentData.addAll(getCommentList(
												questionContent,
												result.getCommentlist()));
									}
									isLoadTop = true;
									isLoadLast = true;

								} else {
									mLvComment.setPullLoadEnable(true);
									mLvComment.setPullRefreshEnable(false);
									lvCommentData.addAll(getCommentList2(
											questionContent,
											result.getCommentlist()));
								}
							}else{
								if (result.getPageSize() < 20) {
									mLvComment.setPullLoadEnable(false);
									mLvComment.setPullRefreshEnable(false);
									if (isLoadTop) {
										lvCommentData.addAll(getCommentList2(
												questionContent,
												result.getCommentlist()));
									} else {
										lvCommentData.addAll(getCommentList(
												questionContent,
												result.getCommentlist()));
									}
									isLoadTop = true;
									isLoadLast = true;

								} else {
									// A full newest-first page leaves older replies unloaded, so
									// only pull-down is enabled.
									mLvComment.setPullLoadEnable(false);
									mLvComment.setPullRefreshEnable(true);
									lvCommentData.addAll(getCommentList2(
											questionContent,
											result.getCommentlist()));
								}
							}

							// From here on submitInputContent accepts sends.
							hasLoadMessage = true;
							if(direction==0){
								if(result.getPageSize()<20){
									curLvDataState = UIHelper.LISTVIEW_DATA_FULL;
									lvCommentAdapter.notifyDataSetChanged();
									isLoadLast=true;
								}else if(result.getPageSize()==20){
									curLvDataState = UIHelper.LISTVIEW_DATA_MORE;
									lvCommentAdapter.notifyDataSetChanged();
								}
							}else{
								// A newest-first load jumps to the bottom of the list.
								mLvComment.setSelection(lvCommentData.size());
							}
							break;
					}
					lvCommentAdapter.notifyDataSetChanged();
				} else {
					// A null result keeps MORE, so a later pull-up can retry.
					curLvDataState = UIHelper.LISTVIEW_DATA_MORE;
					Toast.makeText(MessageDetail.this, "载入出错", Toast.LENGTH_SHORT)
							.show();
				}
				// Only the question row is present.
				if (lvCommentData.size() == 1) {
					curLvDataState = UIHelper.LISTVIEW_DATA_EMPTY;
				}

				// Polling starts when no poll request is pending, a user is logged in, the newest
				// end is loaded and the screen is not adoption-only; it resumes from the last
				// row's id, or 0 when only the question is shown.
				if (isNewThreadStart == false && ApiClient.getLoginUid() > 0 &&  isLoadLast && !isOnlyAdopted) {
					int lastCommentId = 0;
					if (lvCommentData.size() > 1) {
						lastCommentId = lvCommentData.get(lvCommentData.size() - 1).getId();
					}
					loadNewCommentData(curPostId, lastCommentId, ApiClient.getLoginUid(), UIHelper.LISTVIEW_ACTION_GETNEWANS);
				}
			}
		}, postId, lastId, 20, adoptionUserId, title, caiHongId, gameNo, direction,isOnlyAdopted);
	}

	/**
	 * 加载最新的回答数据
	 *
	 * @param postId 问题id
	 * @param commentId  最后一个评论的id
	 * @param userId 用户id
	 * @param actionType 加载数据的状态码  7:加载最新的回答数据
	 */
	private void loadNewCommentData(int postId, final int commentId,final int userId, final int actionType) {
		// Set before the request so loadLvCommentData cannot start a second chain; the callback
		// clears it.
		isNewThreadStart=true;
		articleNewHttpQuery.requestNewComment(new BaseHttpQuery.BaseHttpQueryStringCallback(){
			@Override
			public void handleBaseHttpQueryResult(int resultCode, String url,
												  String result, AjaxStatus status) {
				isNewThreadStart=false;
				// Only result code 0 continues the chain; any other code ends polling until a
				// later page load restarts it.
				if(resultCode==0){
					try {
						Result resultBean = Result.parse(result);
						if (resultBean != null) {
							if (resultBean.getErrorCode() == 0 && !StringUtils.isEmpty(resultBean.getResultData())) {
								CommentList list = Comment.parseList(resultBean.getResultData(),adoptionUserId);
								if (lvCommentData.size() > 1) {
									// The parsed replies are reversed, then deduplicated against
									// shown rows by the same id-and-author rule as paging.
									Collections.reverse(list.getCommentlist());
									for (Comment newComment : list.getCommentlist()) {
										boolean has = false;
										for (Comment shownComment : lvCommentData) {
											if ((newComment.getId() == shownComment.getId() && newComment.getAuthorId() == shownComment.getAuthorId())
													|| (newComment.getContainIds().contains(shownComment.getId()) && newComment.getAuthorId() == shownComment.getAuthorId())) {
												has = true;
												break;
											}
										}
										if (!has) {
											// When the last row has no image, is by the same
											// author and is dated later than the new reply, the
											// two merge. The last row's id joins its containIds,
											// the reply takes that list and the old content plus
											// "<br/>" plus its own, keeps the old date and time
											// flag, and the old row is removed.
											Comment lastComment = lvCommentData.get(lvCommentData.size() - 1);
											if (StringUtils.isEmpty(lastComment.getUserUploadImg()) && lastComment.getAuthorId() == newComment.getAuthorId() && (newComment.getPubDateObject().getTime() - lastComment.getPubDateObject().getTime() < 0)) {
												lastComment.getContainIds().add(lastComment.getId());
												newComment.setContainIds(lastComment.getContainIds());
												newComment.setContent(lastComment.getContent() + "<br/>" + newComment.getContent());
												newComment.setPubDateObject(lastComment.getPubDateObject());
												newComment.setShowTime(lastComment.isShowTime());
												lvCommentData.remove(lastComment);
											}

											// 300 * 1000 ms is five minutes: a last row at
											// 10:00:00 and a reply at 10:06:00 differ by 360000
											// ms, so the reply shows its time. After a merge the
											// reply carries the old date, the difference is 0 and
											// no time is forced.
											if (newComment.getPubDateObject().getTime() - lastComment.getPubDateObject().getTime() > 300 * 1000) {//5分钟
												newComment.setShowTime(true);
											}
											Log.d("adoptionUserId", newComment.getAuthorId() + " " + adoptionUserId);
											if (newComment.getAuthorId() == adoptionUserId) {
												newComment.setAdopted(true);
											}
											lvCommentData.add(getCommentList2(questionContent, newComment));
										}
									}
								} else {
									// 第一次点进来
									lvCommentData.addAll(getCommentList2(questionContent, list.getCommentlist()));
									updateTop();
								}
								lvCommentAdapter.notifyDataSetChanged();
								if (list.getCommentlist() != null && list.getCommentlist().size() > 0) {
									// Jumps to the bottom whenever the response held replies, even
									// if all were duplicates.
									mLvComment.setSelection(lvCommentAdapter.getCount() - 1);
								}
							} else if (resultBean.getErrorCode() == 1) { // 被采纳
								JSONArray adopteJson = new JSONArray(resultBean.getResultData());
								JSONObject adopteJsonObject = adopteJson.getJSONObject(0);
								String msg = adopteJsonObject.getString("Message");
								String[] msgs = msg.split(",");
								lastDate = ISO8601DateFormatter.toDate(adopteJsonObject.getString("CreateDate"));
								Log.d("lastDate", new SimpleDateFormat("yyyy/M/d H:m:s").format(lastDate));
								String userName = msgs[0];
								int userId = Integer.parseInt(msgs[1]);
								for (Comment comment : lvCommentData) {
									if (comment.getAuthorId() == userId) {
										comment.setAdopted(true);
									}
									comment.setShowAdopteBtn(false);
								}
								adoptionUserId = userId;
								lvCommentAdapter.notifyDataSetChanged();
								UIHelper.ToastMessage(MessageDetail.this, userName + "的答案刚刚被采纳");
								ApiClient.setNewAdopted(true);
								ApiClient.setQuestionId(curPostId);
								ApiClient.setQuestionAdopteUserId(userId);
								// Reloads only the header, without reloading the replies.
								loadQuestionData(curPostId, UIHelper.LISTVIEW_ACTION_GETQUESTION, ApiClient.getLoginUid(), post.getGameNo(),false);
							}
						}
					} catch (Exception e) {

					}
					// Runs after every code-0 response, including ones whose parsing failed above,
					// so the next poll starts at once from the current last row.
					int lastCommentId = 0;
					if (lvCommentData.size() > 1) {
						lastCommentId = lvCommentData.get(lvCommentData.size() - 1).getId();
					}
					loadNewCommentData(curPostId, lastCommentId, ApiClient.getLoginUid(), UIHelper.LISTVIEW_ACTION_GETNEWANS);
				}
			}
		}, postId, commentId,adoptionUserId,lastDate);
	}

	/**
	 * When true, the loaded post's review flag, image status and image addresses are replaced with
	 * fixed sample values.
	 */
	private static boolean ISDEV = false;

	/**
	 * 加载问题的相关数据
	 *
	 * @param postId
	 */
	private void loadQuestionData(int postId,
			final int articleApiType, int userId, int gameNo,boolean isLoadReview) {
		articleHttpQuery.request(new BaseHttpQuery.BaseObjectHttpQueryCallback<Post>() {

			@Override
			public void handleBaseObjectHttpQueryResult(int resultCode,
														String message, Post result) {
				// A null result changes nothing, and no page load starts.
				if (result != null) {
					loadPost = result;
					// Keeps the intent's first review time when the server copy has none.
					if(loadPost.getFirstReviewTime()==null){
						loadPost.setFirstReviewTime(post.getFirstReviewTime());
					}
					questionContent.setFace(result.getPostAuther().getFace());
					questionContent.setAutherUser(result.getPostAuther());
					adoptionUserId = result.getAdoptionUserId();
					questionContent
							.setGM(result.getPostAuther().isGM());

					questionContent.setExpertGameNo(result.getPostAuther()
							.getExpertGameNo());
					questionContent.setUserUploadImgBig(result
							.getUserUploadImgBig());
					if (ISDEV) {
						result.setIsMeReview(0);
						result.setImgShowStatus(1);
						result.setImgFilterUrl02("http://photo.example/upload/filter_sample.jpg");
						result.setImgShowUrl02("http://photo.example/upload/filter_sample.jpg");
						result.setImgShowUrl01("http://img.example/upload/show_sample.jpg");

					}
					// Adoption-only mode hides the status bar and skips all header setup.
					if (isOnlyAdoption) {
						RelativeLayout titleContentSubLayout = (RelativeLayout) findViewById(R.id.title_content_sub);
						titleContentSubLayout.setVisibility(View.GONE);
					} else {
						initTitleContent(result);
					}

					// The adopted answer is shown only for a completed post that carries an
					// adopted comment; otherwise both adopted layouts are hidden.
					if (loadPost.getStatus() == Post.STATUS_COMPLETE
							&& loadPost.getAdoptedComment() != null) {
						setAdoptedReview(loadPost.getAdoptedComment());
						lvCommentAdapter.setAdoptionReviewId(loadPost
								.getAdoptedComment().getId());
						lvCommentAdapter.setOnlyAdoption(isOnlyAdoption);
					} else {
						mAq.id(R.id.title_content_adopted_layout).gone();
						mAq.id(R.id.title_content_adopted_layout_2).gone();
					}

					// Reloads after adoption, updateTop and a first reply pass false and refresh
					// only the header.
					if(isLoadReview==true){
						// A revisit, or a post the user already answered, opens at the newest end;
						// otherwise the question row goes first and replies load from the oldest
						// end.
						if ((loadPost.isMeReview() || isRead)&&!isOnlyAdoption) {
							isLoadLast = true;
							loadLvCommentData(curPostId,
									2, result.getGameNo(), 1,isOnlyAdoption);
						} else {
							isLoadTop = true;
							lvCommentData.add(questionContent);
							lvCommentAdapter.notifyDataSetChanged();
							loadLvCommentData(curPostId,
									2, result.getGameNo(), 0,isOnlyAdoption);
						}
					}
				}
			}
		}, gameNo, title, postId);

	}

	private void setAdoptedReview(Comment comment) {
		// Face size and corner radius start at 80 px and go through DisplayUtil.px2dip with the
		// screen density before being given to AQuery.
		int photoW = 80;
		int radius = 80;
		Spanned spanned = Html.fromHtml(EmotionInfoContainer.convertEmotionToText(comment.getContent()));
		SpannableString spannableStringBuilder = new SpannableString(spanned);
		RelativeLayout layout = null;
		LinkView linkTextView = null;
		ImageOptions imageOptions = new ImageOptions();
		imageOptions.memCache = true;
		imageOptions.fileCache = true;
		float density = getResources().getDisplayMetrics().density;
		imageOptions.targetWidth = DisplayUtil.px2dip(photoW, density);
		imageOptions.anchor = 1f;
		imageOptions.ratio = 1f;
		imageOptions.round = DisplayUtil.px2dip(radius, density);
		// A valid image show uses the first adopted layout and its title string, otherwise the
		// second layout with another string; the unused one is hidden.
		if (loadPost.isImgShowValid()) {
			layout = (RelativeLayout) findViewById(R.id.title_content_adopted_layout);
			mAq.id(R.id.title_content_adopted_username_2).text(
					getString(R.string.gask_adopted_review_title, comment
							.getAutherUser().getName()));
			View view = mAq.id(R.id.title_content_adopted_content_2).getView();
			linkTextView = (LinkView) view;
			findViewById(R.id.title_content_adopted_layout_2).setVisibility(
					View.GONE);
			findViewById(R.id.title_content_adopted_layout).setVisibility(
					View.VISIBLE);
		} else {
			layout = (RelativeLayout) findViewById(R.id.title_content_adopted_layout_2);
			mAq.id(R.id.title_content_adopted_username).text(
					getString(R.string.gask_adopted_review_title2, comment
							.getAutherUser().getName()));
			View view = mAq.id(R.id.title_content_adopted_content).getView();
			linkTextView = (LinkView) view;
			findViewById(R.id.title_content_adopted_layout_2).setVisibility(
					View.VISIBLE);
			findViewById(R.id.title_content_adopted_layout).setVisibility(
					View.GONE);
		}

		// Both the layout and its link text open the question view.
		layout.setOnClickListener(openTalkClickListener);
		linkTextView.setLinkText(spannableStringBuilder);
		linkTextView.parseLinkText();
		linkTextView.setOnClickListener(openTalkClickListener);
		ImageView userFace = (ImageView) layout
				.findViewById(R.id.question_listitem_userface);
		mAq.id(userFace).image(comment.getAutherUser().getFace(), imageOptions);
		ImageView userFaceMask = (ImageView) layout.findViewById(R.id.question_listitem_userface_m);
		mAq.id(userFaceMask).image(R.drawable.gask_ava_bg_star);

		ImageView rightBottomIcon = (ImageView) layout.findViewById(R.id.userface_icon_right_bottom);
		// A GM badge wins over an expert badge; expert status is checked for ApiClient's game id.
		if (comment.isGM()) {
			mAq.id(rightBottomIcon).background(R.drawable.gask_icon_guan);
			mAq.id(rightBottomIcon).visible();
		} else if (comment.isGameExpert(ApiClient.getGameId())) {
			mAq.id(rightBottomIcon).background(R.drawable.gask_icon_zhuan);
			mAq.id(rightBottomIcon).visible();
		} else {
			mAq.id(rightBottomIcon).gone();
		}
		ImageView leftBottomIcon = (ImageView) layout.findViewById(R.id.userface_icon_left_bottom);
		mAq.id(leftBottomIcon).gone();
	}

	/**
	 * Returns a new list of the question row followed by the replies, tagging each reply in place
	 * with the asker flag and the question ids. A first reply within 300000 ms of the question
	 * hides its time: question at 10:00, reply at 10:04 gives 240000 ms, so it is hidden.
	 */
	private List<Comment> getCommentList(Comment questionComment,
			List<Comment> list) {
		List<Comment> commentList = new ArrayList<Comment>();
		commentList.add(questionComment);
		if (list.size() > 0) {
			Comment firstComment = list.get(0);
			if (firstComment.getPubDateObject().getTime()
					- questionComment.getPubDateObject().getTime() <= 5 * 60 * 1000) {
				firstComment.setShowTime(false);
			}
		}
		for (Comment comment : list) {
			if (comment.getAuthorId() == questionComment.getAuthorId()) {
				comment.setAuthor(true);
			} else {
				comment.setAuthor(false);
			}
			comment.setQuestionUserId(questionComment.getAuthorId());
			comment.setQuestionId(questionComment.getId());
		}
		commentList.addAll(list);
		return commentList;
	}

	/**
	 * Same tagging without adding the question row or changing any time flag.
	 */
	private List<Comment> getCommentList2(Comment questionComment,
			List<Comment> list) {
		List<Comment> commentList = new ArrayList<Comment>();
		for (Comment comment : list) {
			if (comment.getAuthorId() == questionComment.getAuthorId()) {
				comment.setAuthor(true);
			} else {
				comment.setAuthor(false);
			}
			comment.setQuestionUserId(questionComment.getAuthorId());
			comment.setQuestionId(questionComment.getId());
		}
		commentList.addAll(list);
		return commentList;
	}

	/**
	 * Single-reply form of the tagging; returns the same object it was given.
	 */
	private Comment getCommentList2(Comment questionComment,
			Comment comment) {
		if (comment.getAuthorId() == questionComment.getAuthorId()) {
			comment.setAuthor(true);
		} else {
			comment.setAuthor(false);
		}
		comment.setQuestionUserId(questionComment.getAuthorId());
		comment.setQuestionId(questionComment.getId());
		return comment;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化标签区
	 *
	 * @param article
	 */
	private void initTitleContent(Post article) {
		titleContentSubLayout = (RelativeLayout) findViewById(R.id.title_content_sub);
		titleContentSubLabel = (TextView) titleContentSubLayout
				.findViewById(R.id.title_content_sub_label);

		titleContentImageView = (ImageView) findViewById(R.id.title_content_img);
		titleContentMaskImageView = (ImageView) findViewById(R.id.title_content_img_msk);
		titleContentNoAdopted = (RelativeLayout) findViewById(R.id.title_content_noadopted_hint);
		titleContentAdoptedLayout = (RelativeLayout) findViewById(R.id.title_content_adopted_layout);
		titleContentLayout2 = (RelativeLayout) findViewById(R.id.title_content_2);
		titleContentLayout = (RelativeLayout) findViewById(R.id.title_content);
		titleContentSubArr = (ImageView) titleContentSubLayout
				.findViewById(R.id.title_content_sub_arr);
		titleContentSubTimeLayout = (LinearLayout) titleContentSubLayout
				.findViewById(R.id.title_content_sub_time_layout);
		subTime1 = (TextView) titleContentSubTimeLayout
				.findViewById(R.id.title_content_sub_time_1);
		subTime2 = (TextView) titleContentSubTimeLayout
				.findViewById(R.id.title_content_sub_time_2);
		subTime3 = (TextView) titleContentSubTimeLayout
				.findViewById(R.id.title_content_sub_time_3);
		titleContentSubHintNoAns = (TextView) titleContentSubLayout
				.findViewById(R.id.title_content_sub_hint_no_ans);
		partNotResolvedLayout = (RelativeLayout) findViewById(R.id.part_post_detail_not_resolved);
		floatLayout=(TouchLinearLayout) findViewById(R.id.gask_float_layout);
		// Four outcomes. A non-blank, valid show image gets the image header. Otherwise a
		// completed post with an adopted comment floats the second adopted layout, a post with
		// soap above 0 floats the reward layout, and any other post gets no floating header.
		if (!StringUtil.isBlank(article.getImgShowUrl02()) && article.isImgShowValid()) {
			partNotResolvedLayout.setVisibility(View.GONE);
			titleContentSubArr.setVisibility(View.VISIBLE);
			titleContentImageView.setVisibility(View.VISIBLE);
			titleContentMaskImageView.setVisibility(View.VISIBLE);
			if (article.getStatus() == Post.STATUS_COMPLETE) {
				titleContentNoAdopted.setVisibility(View.GONE);
				if (StringUtil.isBlank(article.getImgShowAdvice())) {
					mAq.id(R.id.title_content_advice).gone();
				} else {
					mAq.id(R.id.title_content_advice).text(
							getString(R.string.gask_adopted_review_advice,
									article.getImgShowAdvice())).visible();

				}
			} else {
				titleContentNoAdopted.setVisibility(View.VISIBLE);
				mAq.id(R.id.title_content_advice).gone();
			}
			// floatLayout.init is deferred through post so it runs after this pass of view setup;
			// the editor then takes focus once if the intent asked for the keyboard.
			if(hasInitFloat==false){
				final RelativeLayout headerLayout=(RelativeLayout)findViewById(R.id.title_content);
				headerLayout.post(new Runnable() {
					@Override
					public void run() {
						floatLayout.init(headerLayout, slideCallback,!isRead);
						if(isShowInputKey==true){
							mFootEditer.requestFocus();
							isShowInputKey=false;
						}
					}
				});
				hasInitFloat = true;
			}
			setTopBackground(article);
			setTitleAdoptedContentLayout(article);

		} else {
			titleContentImageView.setVisibility(View.GONE);
			titleContentMaskImageView.setVisibility(View.GONE);
			titleContentNoAdopted.setVisibility(View.GONE);
			titleContentLayout.setVisibility(View.GONE);
			if (article.getStatus() == Post.STATUS_COMPLETE
					&& loadPost.getAdoptedComment() != null) {
				partNotResolvedLayout.setVisibility(View.GONE);
				titleContentLayout2.setVisibility(View.VISIBLE);
				titleContentSubArr.setVisibility(View.VISIBLE);
				if (hasInitFloat == false) {
					titleContentLayout2.post(new Runnable() {
						@Override
						public void run() {
							floatLayout.init(titleContentLayout2,
									slideCallback,!isRead);
							if(isShowInputKey==true){
								mFootEditer.requestFocus();
								isShowInputKey=false;
							}
						}
					});
					hasInitFloat = true;
				}
			} else {
				titleContentLayout2.setVisibility(View.GONE);
				if (article.getSoap() > 0) {
					titleContentSubArr.setVisibility(View.VISIBLE);
					partNotResolvedLayout.setVisibility(View.VISIBLE);
					TextView count = (TextView) partNotResolvedLayout
							.findViewById(R.id.tv_reward_count);
					// Shows the reward count, so soap 3 reads "×3".
					count.setText("×" + article.getSoap());
					if (hasInitFloat == false) {
						partNotResolvedLayout.post(new Runnable() {
							@Override
							public void run() {
								floatLayout.init(partNotResolvedLayout,
										slideCallback,!isRead);
								if(isShowInputKey==true){
									mFootEditer.requestFocus();
									isShowInputKey=false;
								}
							}
						});
						hasInitFloat = true;
					}
				} else {
					titleContentSubArr.setVisibility(View.GONE);
					partNotResolvedLayout.setVisibility(View.GONE);
				}
			}
			setTitleAdoptedContentLayout2(article);
			mAq.id(R.id.title_content_advice).gone();
		}
		// The status bar is configured for every header variant.
		setTitleContentSubLayout(article);
	}

	/**
	 * 设置标签布局
	 *
	 * @param article
	 */
	private void setTitleContentSubLayout(Post article) {
		// Elapsed time is bucketed: 45 shows 45 seconds, 150 shows 150 / 60 = 2 minutes, and 7300
		// shows 7300 / 3600 = 2 hours. Zero, negative or at least 86400 hides the time row.
		if (article.getStatus() == Post.STATUS_COMPLETE) {
			titleContentSubLayout.setBackgroundColor(getResources().getColor(R.color.gask_detail_float_bg_1));
			titleContentSubLabel.setText("已解决");
			titleContentSubLabel.setBackgroundResource(R.drawable.gask_flag_ok);

			subTime1.setText(R.string.gask_scroll_top_hint_first_time);

				int time = article.getFirstAnswerTimeDiffSecond();
				titleContentSubHintNoAns.setVisibility(View.GONE);
				if (time > 0 && time < 60) {
					subTime2.setText(time + "");
					subTime3.setText(getString(R.string.gask_scroll_top_hint_second) + getString(R.string.gask_scroll_top_hint_first_time_2));
					titleContentSubTimeLayout.setVisibility(View.VISIBLE);
				} else if (time > 0 && time < 3600) {
					subTime2.setText(time / 60 + "");
					subTime3.setText(getString(R.string.gask_scroll_top_hint_minutes) + getString(R.string.gask_scroll_top_hint_first_time_2));
					titleContentSubTimeLayout.setVisibility(View.VISIBLE);
				} else if (time > 0 && time < 3600 * 24) {
					subTime2.setText(time / 60 / 60 + "");
					subTime3.setText(getString(R.string.gask_scroll_top_hint_hour) + getString(R.string.gask_scroll_top_hint_first_time_2));
					titleContentSubTimeLayout.setVisibility(View.VISIBLE);
				} else {
					titleContentSubTimeLayout.setVisibility(View.GONE);
				}
		} else if (article.getAnstwerCount() > 0) {
			titleContentSubLayout.setBackgroundColor(getResources().getColor(R.color.gask_detail_float_bg_2));
			titleContentSubLabel.setText("未解决");
			titleContentSubLabel.setBackgroundResource(R.drawable.gask_flag_not_resolved);

			subTime1.setText(R.string.gask_scroll_top_hint_first_time);

				int time = article.getFirstAnswerTimeDiffSecond();
				titleContentSubHintNoAns.setVisibility(View.GONE);
				if (time > 0 && time < 60) {
					subTime2.setText(time + "");
					subTime3.setText(getString(R.string.gask_scroll_top_hint_second) + getString(R.string.gask_scroll_top_hint_first_time_2));
					titleContentSubTimeLayout.setVisibility(View.VISIBLE);
				} else if (time > 0 && time < 3600) {
					subTime2.setText(time / 60 + "");
					subTime3.setText(getString(R.string.gask_scroll_top_hint_minutes) + getString(R.string.gask_scroll_top_hint_first_time_2));
					titleContentSubTimeLayout.setVisibility(View.VISIBLE);
				} else if (time > 0 && time < 3600 * 24) {
					subTime2.setText(time / 60 / 60 + "");
					subTime3.setText(getString(R.string.gask_scroll_top_hint_hour) + getString(R.string.gask_scroll_top_hint_first_time_2));
					titleContentSubTimeLayout.setVisibility(View.VISIBLE);
				} else {
					titleContentSubTimeLayout.setVisibility(View.GONE);
					if (article.isImgShowValid()) {
						titleContentSubHintNoAns.setVisibility(View.GONE);
					} else {
						titleContentSubHintNoAns.setText(getString(R.string.gask_scroll_top_hint_no_adopted));
						titleContentSubHintNoAns.setVisibility(View.VISIBLE);
					}
				}
		} else {
			titleContentSubLayout.setBackgroundColor(getResources().getColor(R.color.gask_detail_float_bg_3));
			titleContentSubLabel.setText("抢答");
			titleContentSubLabel.setBackgroundResource(R.drawable.gask_flag_no_answer);
			// With no answers yet, the countdown timer keeps the elapsed time updated.
			countDown(article);
			subTime1.setText(R.string.gask_scroll_top_hint_no_ans_time);
		}
		titleContentSubLayout.setVisibility(View.VISIBLE);

	}

	private ProgressTask progressTask = null;
	private Timer progressTimer;
	/**
	 * One Timer is reused, and the previous task is cancelled first so only one task ticks, once
	 * per 1000 ms starting immediately.
	 */
	private void countDown(Post article) {
		if (progressTimer == null) {
			progressTimer = new Timer();
		}
		if (progressTask != null) {
			progressTask.cancel();
		}
		progressTask = new ProgressTask();
		progressTimer.schedule(progressTask, 0, 1000);
	}

	/**
	 * Runs on the Timer thread, so it only posts a message; the handler does the view work.
	 */
	private class ProgressTask extends TimerTask {
		@Override
		public void run() {
			MessageDetail.this.handler.sendEmptyMessage(COUNTDOWN_PROGRESS);
		}
	}

	private final int COUNTDOWN_PROGRESS = 0;
	/**
	 * Built with the no-argument constructor, so it delivers on the looper of the thread that
	 * creates the activity, where showCountTime updates views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COUNTDOWN_PROGRESS) {
				showCountTime();
			}
		}
	};

	/**
	 * The timer is cancelled once the post is completed or answered; a tick is skipped while the
	 * floating header moves. Otherwise the no-answer elapsed seconds use the same buckets without
	 * the first-answer suffix.
	 */
	private void showCountTime() {
		if (loadPost.getStatus() == Post.STATUS_COMPLETE) {
			progressTimer.cancel();
		} else if (loadPost.getAnstwerCount() > 0) {
			progressTimer.cancel();
		} else {
			if (floatLayout.isMoving()) {
				return;
			}
			int time = loadPost.getNoAnswerTimeDiffSecond();
			if (time > 0 && time < 60) {
				subTime2.setText(time + "");
				subTime3.setText(getString(R.string.gask_scroll_top_hint_second));
				titleContentSubTimeLayout.setVisibility(View.VISIBLE);
				titleContentSubHintNoAns.setVisibility(View.GONE);
			} else if (time > 0 && time < 3600) {
				subTime2.setText(time / 60 + "");
				subTime3.setText(getString(R.string.gask_scroll_top_hint_minutes));
				titleContentSubTimeLayout.setVisibility(View.VISIBLE);
				titleContentSubHintNoAns.setVisibility(View.GONE);
			} else if (time > 0 && time < 3600 * 24) {
				subTime2.setText(time / 60 / 60 + "");
				subTime3.setText(getString(R.string.gask_scroll_top_hint_hour));
				titleContentSubTimeLayout.setVisibility(View.VISIBLE);
				titleContentSubHintNoAns.setVisibility(View.GONE);
			} else {
				titleContentSubTimeLayout.setVisibility(View.GONE);
				// Fallback hint: none for a completed post, a not-adopted hint when the intent's
				// Post has answers, none when its show image is valid, else a no-answer hint.
				if (loadPost.getStatus() == Post.STATUS_COMPLETE) {
					titleContentSubHintNoAns.setVisibility(View.GONE);
				} else if (post.getAnstwerCount() > 0) {
					titleContentSubHintNoAns.setText(getString(R.string.gask_scroll_top_hint_no_adopted));
					titleContentSubHintNoAns.setVisibility(View.VISIBLE);
				} else {
					if (post.isImgShowValid()) {
						titleContentSubHintNoAns.setVisibility(View.GONE);
					} else {
						titleContentSubHintNoAns.setText(getString(R.string.gask_scroll_top_hint_no_ans));
						titleContentSubHintNoAns.setVisibility(View.VISIBLE);
					}

				}
			}
		}
	}

	/**
	 * 回复已解决界面
	 *
	 * @param article
	 */
	private void setTitleAdoptedContentLayout(Post article) {
		// A completed post shows the adopted layout; otherwise the not-adopted hint is shown with
		// text that depends on whether answers exist.
		if (article.getStatus() == Post.STATUS_COMPLETE) {
			titleContentNoAdopted.setVisibility(View.GONE);
			titleContentAdoptedLayout.setVisibility(View.VISIBLE);
		} else {
			if (article.getAnstwerCount() > 0) {
				mAq.id(R.id.title_content_noadopted_hint_tv).text(R.string.gask_scroll_top_hint);
				titleContentNoAdopted.setVisibility(View.VISIBLE);
				titleContentAdoptedLayout.setVisibility(View.GONE);
			} else {
				mAq.id(R.id.title_content_noadopted_hint_tv).text(R.string.gask_scroll_top_hint_2);
				titleContentNoAdopted.setVisibility(View.VISIBLE);
				titleContentAdoptedLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 回复已解决界面
	 *
	 * @param article
	 */
	private void setTitleAdoptedContentLayout2(Post article) {
		// Same switch as above, for the second header layout.
		if (article.getStatus() == Post.STATUS_COMPLETE) {
			titleContentNoAdopted.setVisibility(View.GONE);
			titleContentLayout2.setVisibility(View.VISIBLE);
		} else {
			if (article.getAnstwerCount() > 0) {
				mAq.id(R.id.title_content_noadopted_hint_tv).text(R.string.gask_scroll_top_hint);
				titleContentNoAdopted.setVisibility(View.VISIBLE);
				titleContentLayout2.setVisibility(View.GONE);
			} else {
				mAq.id(R.id.title_content_noadopted_hint_tv).text(R.string.gask_scroll_top_hint_2);
				titleContentNoAdopted.setVisibility(View.VISIBLE);
				titleContentLayout2.setVisibility(View.GONE);
			}
		}
	}

	private Date topClickTime = null;
	/**
	 * Allows one tap per three seconds: taps at 0 s and 4 s pass, one at 2 s is refused, and each
	 * pass restarts the window.
	 */
	private boolean isTopClickable() {
		if (topClickTime == null) {
			topClickTime = new Date();
			return true;
		} else {
			Date date = new Date();
			if (date.getTime() - topClickTime.getTime() > (3 * 1000)) {
				topClickTime = new Date();
				return true;
			} else {
				return false;
			}
		}
	}

	private void setTopBackground(Post article) {
		String url = "";
		// Completed posts show the unfiltered image and open a zoom of the first show image on
		// tap; other posts show the filtered image and answer taps with a throttled toast. Every
		// variant logs a report for the post.
		if (article.getStatus() == Post.STATUS_COMPLETE) {
			url = article.getImgShowUrl02();
			mAq.id(R.id.title_content_img).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					articleHttpQuery.addReportLog(article.getId());
					String imgShowUrl01 = article.getImgShowUrl01();
					if (!StringUtils.isEmpty(imgShowUrl01)) {
						UIHelper.showImageZoomDialog(v.getContext(), imgShowUrl01);
					}
				}
			});
		} else if (article.getAnstwerCount() > 0) {
			url = article.getImgFilterUrl02();
			mAq.id(R.id.title_content_img).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isTopClickable()) {
						Toast.makeText(MessageDetail.this,
								R.string.gask_image_no_adopted_hint,
								Toast.LENGTH_SHORT).show();
						articleHttpQuery.addReportLog(article.getId());
					}
				}
			});
		} else {
			url = article.getImgFilterUrl02();
			mAq.id(R.id.title_content_img).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isTopClickable()) {
						Toast.makeText(MessageDetail.this,
								R.string.gask_image_no_adopted_hint,
								Toast.LENGTH_SHORT).show();
						articleHttpQuery.addReportLog(article.getId());
					}
				}
			});
		}
		// An empty address or the literal text "null" shows a transparent drawable; otherwise
		// AQuery loads the image with memory cache off and file cache on.
		if (!StringUtil.isEmpty(url) && !"null".equals(url)) {
			AQuery q = mAq.id(R.id.title_content_img);
			q.image(url, false, true);
		} else {
			mAq.id(R.id.title_content_img).image(R.drawable.transparent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		articleNewHttpQuery.cancelRequest();
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		handler.removeMessages(COUNTDOWN_PROGRESS);
	}

	private Handler updateTopHandler = new Handler();
	private Runnable updateTopRunnable = new Runnable() {
		@Override
		public void run() {
			// Cleared so the rebuilt header can initialise the floating layout again.
			hasInitFloat=false;
			loadQuestionData(curPostId, UIHelper.LISTVIEW_ACTION_GETQUESTION, ApiClient.getLoginUid(), post.getGameNo(),false);
		}
	};

	/**
	 * Reloads the header after 500 ms; the runnable reloads without reviews.
	 */
	private void updateTop() {
		updateTopHandler.postDelayed(updateTopRunnable, 500);
	}

	@Override
	protected void submitInputContent(String content,final File imageFile) {
		// Checks run in order: first page loaded, logged in with a post id, some text or an image,
		// then at most 140 characters of raw text before line breaks become "<br/>".
		if(!hasLoadMessage){
			UIHelper.ToastMessage(this, "载入中，请稍候...");
			return;
		}
		_uid = ApiClient.getLoginUid();
		_postid = curPostId;
		if (_uid == 0 || _postid == 0) {
			return;
		}
		_content = content;
		if (StringUtils.isEmpty(content)&&imageFile==null) {
			UIHelper.ToastMessage(this, "请输入留言内容");
			return;
		}
		if (_content.length()>140) {
			UIHelper.ToastMessage(this, "请输入140字以内的留言");
			return;
		}
		// The send button stays disabled until the response arrives, whatever its result.
		mFootPubcomment.setEnabled(false);
		mFootViewSwitcher.setDisplayedChild(0);
		// The row is built locally from the login info; its id is set only after the server
		// replies.
		final Comment comment = new Comment();
		if (_uid == questionContent.getAuthorId()) {
			comment.setAuthor(true);
		} else {
			comment.setAuthor(false);
		}
		comment.setQuestionUserId(questionContent.getAuthorId());
		comment.setQuestionId(questionContent.getId());
		String userNick = ApiClient.getLoginInfo().getName();
		if (StringUtils.isEmpty(userNick)) {
			userNick = "没有昵称";
		}
		comment.setAuthor(userNick);
		comment.setAutherUser(ApiClient.getLoginInfo());
		comment.setGM(ApiClient.getLoginInfo().isGM());
		comment.setExpertGameNo(ApiClient.getLoginInfo().getExpertGameNo());
		comment.setAppClient(0);
		comment.setAuthorId(_uid);
		comment.setContent(_content.replace("\n", "<br/>"));
		comment.setFace(ApiClient.getLoginInfo().getFace());
		Date date = new Date();
		comment.setPubDate(StringUtils.friendly_time2(date));
		comment.setPubDateObject(date);
		// The row is appended at once only when the newest end is loaded; otherwise the list is
		// left alone and a newest-first reload follows a successful send.
		if (isLoadLast) {
			if (lvCommentData.size() > 0) {
				Comment lastComment = lvCommentData.get(lvCommentData.size() - 1);
				// Same merge rule as polling, which also carries over the last row's author user.
				if (StringUtils.isEmpty(lastComment.getUserUploadImg()) && lastComment.getAuthorId() == comment.getAuthorId() && (comment.getPubDateObject().getTime() - lastComment.getPubDateObject().getTime() < 0)) {
					lastComment.getContainIds().add(lastComment.getId());
					comment.setContainIds(lastComment.getContainIds());
					comment.setContent(lastComment.getContent() + "<br/>" + comment.getContent());
					comment.setShowTime(lastComment.isShowTime());
					comment.setAutherUser(lastComment.getAutherUser());
					lvCommentData.remove(lastComment);
				}
				if (comment.getPubDateObject().getTime() - lastComment.getPubDateObject().getTime() > 300 * 1000) {//5分钟
					comment.setShowTime(true);
				}
			} else {
				// With an empty list the five-minute rule compares against the question's time.
				if (comment.getPubDateObject().getTime() - questionContent.getPubDateObject().getTime() > 300 * 1000) {//5分钟
					comment.setShowTime(true);
				}
			}
			if (comment.getAuthorId() == adoptionUserId) {
				comment.setAdopted(true);
			}
			lvCommentData.add(comment);
			lvCommentAdapter.notifyDataSetChanged();
		}
		mLvComment.setSelection(lvCommentAdapter.getCount() - 1);
		// Clears the selected image when the text is blank, otherwise the typed text.
		if (StringUtil.isBlank(content)) {
			cleanSelectedImage();
		} else {
			cleanInputContent();
		}
		new SubmitArticleHttpQuery(this).submitArticleComment(new BaseHttpQuery.BaseObjectHttpQueryCallback<String>() {
			@Override
			public void handleBaseObjectHttpQueryResult(int resultCode,
														String commentId, String targetObject) {
				mFootPubcomment.setEnabled(true);
				if (resultCode == 0) {// 成功
					if (imageFile == null
							|| !StringUtils.isEmpty(_content)) {
						EmotionParser emotionParser = new EmotionParser(
								MessageDetail.this);
						emotionParser.getTextType(_content);
					}
					// The returned id is parsed and set on the local row, so a later poll
					// returning the same reply matches it and skips it.
					if (!StringUtils.isEmpty(commentId)) {// 回复成功
						comment.setId(Integer.parseInt(commentId));
						mFootEditer.clearFocus();
						hideEmotion();
					} else {
						UIHelper.ToastMessage(MessageDetail.this, "发送失败");
					}
					if (!StringUtils.isEmpty(targetObject)) {
						comment.setUserUploadImgBig(StringUtils
								.getPicBig(targetObject));
						comment.setUserUploadImg(StringUtils
								.getPicSmall(targetObject));
					}
					lvCommentAdapter.notifyDataSetChanged();
					// A first answer changes the header's state, so the question is reloaded
					// without reviews.
					if (loadPost.getAnstwerCount() == 0) {
						// 无人回答
						loadQuestionData(curPostId,
								UIHelper.LISTVIEW_ACTION_GETQUESTION,
								ApiClient.getLoginUid(),
								post.getGameNo(),false);
					}
					if (!isLoadLast) {
						isLoadLast = true;
						loadLvCommentData(curPostId,
								2, loadPost.getGameNo(), 1,isOnlyAdoption);
					}
				} else if (resultCode == -3) {// 禁言
					mFootEditer.clearFocus();
					if (StringUtils.isEmpty(commentId)) {
						commentId = "您被禁言了";
					}
					showOneBtnDialog("留言失败", commentId,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									hideDialog();
								}
							});
				} else {
					UIHelper.ToastMessage(MessageDetail.this, "发送失败:"
							+ commentId);
				}

			}
		}, _uid, _postid, _content,imageFile);
	}

	@Override
	protected void onImageReady(File file) {
		// An empty text still passes the content check because the image file is present.
		submitInputContent("",file);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch down closes the editor focus and emotion panel before normal handling.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			mFootEditer.clearFocus();
			hideEmotion();
		}
		return super.onTouchEvent(event);
	}

}
