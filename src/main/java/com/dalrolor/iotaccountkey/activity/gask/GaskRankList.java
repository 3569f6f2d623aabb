/*
 * Shows a ranking list with four type icons on a bottom tab, where picking an icon fetches that
 * type's ranking and replaces the rows. init wires the header and icons, builds the list with its
 * footer, then selects the first icon. A pick runs setSelectedByViewId, then switchType, then
 * loadLvQuestionData, whose callback rewrites the shared row list, sets the list's tag and footer
 * text, and finishes with endLoading. The shared fields isLoading and curType allow one request at
 * a time and skip re-picking the type already shown, while tmpTitle holds the title to show once
 * the load ends.
 */
package com.dalrolor.iotaccountkey.activity.gask;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrolor.iotaccountkey.R;
import com.dalrolor.iotaccountkey.activity.BaseActivity;
import com.dalrolor.iotaccountkey.activity.gask.adapter.ListViewRankAdapter;
import com.dalrolor.iotaccountkey.business.gask.ApiClient;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.http.gask.RankListHttpQuery;
import com.dalrolor.iotaccountkey.business.model.gask.PostList;
import com.dalrolor.iotaccountkey.business.model.gask.RankInfo;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.gask_frame_question)
public class GaskRankList extends BaseActivity {

    private static final String TAG = "GaskRankList";


	private LinearLayout bottomTab;

	private String tmpTitle;

	/**
	 * Rows handed to the adapter; the load callback edits this list in place and then calls
	 * notifyDataSetChanged so the list redraws.
	 */
	private List<RankInfo> lvQuestionData = new ArrayList<RankInfo>();
	private ListViewRankAdapter lvQuestionAdapter;
	private ListView lvQuestion;
	private View lvQuestion_footer;
	private TextView lvQuestion_foot_more;
	private ProgressBar lvQuestion_foot_progress;

	/**
	 * Filled from the launching intent's extra of the same name, keeping CATALOG_RANK when none is
	 * given. Here it only picks footer texts (CATALOG_HOME, CATALOG_MYANS); the request itself is
	 * keyed by type.
	 */
	@Extra
	protected int curCatalog = PostList.CATALOG_RANK;
	/**
	 * 0 means no type loaded yet, and 1 to 4 match the four icons. switchType sets it before the
	 * result arrives.
	 */
	private int curType = 0;

	private TextView topInfoTextView;
	private LinearLayout topUserInfoLayout;

	private ImageView mICon1ImageView, mICon2ImageView;
	private ImageView mICon3ImageView,mICon4ImageView;

	/**
	 * True from an icon pick until endLoading runs in the load callback.
	 */
	private boolean isLoading = false;

	/**
	 * Order matters: setSelectedByViewId writes to topInfoTextView and the icons set up by
	 * initHeadView, and the load callback uses the adapter and footer built by
	 * initQuestionListView.
	 */
	public void init() {
		initHeadView();
		initQuestionListView();

		setSelectedByViewId(R.id.type_1_imageview);
	}

	/**
	 * 初始化提问列表控件
	 */
	private void initQuestionListView() {
		lvQuestionAdapter = new ListViewRankAdapter(this, lvQuestionData,
				R.layout.gask_rank_listitem);
		lvQuestion_footer = getLayoutInflater().inflate(
				R.layout.gask_listview_footer, null);
		lvQuestion_foot_more = (TextView) lvQuestion_footer
				.findViewById(R.id.listview_foot_more);
		lvQuestion_foot_progress = (ProgressBar) lvQuestion_footer
				.findViewById(R.id.listview_foot_progress);
		lvQuestion = (ListView) findViewById(R.id.gask_frame_listview_question);
		// The footer carries the more/full/empty/error text and a progress bar. On older Android
		// versions a footer has to be added before setAdapter.
		lvQuestion.addFooterView(lvQuestion_footer);
		lvQuestion.setAdapter(lvQuestionAdapter);
	}
	
	private void loadLvQuestionData(final int catalog, int typeId, final int pageIndex,
			final int action) {
		// The result comes back in the callback below, which is the only caller of endLoading, so
		// every pick ends there on success and on failure.
		new RankListHttpQuery(this).requestRankList(new BaseHttpQuery.BaseListHttpQueryCallback<RankInfo>() {
			@Override
			public void handleBaseListHttpQueryResult(final int retCode,final String message,List<RankInfo> list) {
				// A non-zero retCode or a null list counts as failure. A failed type change clears
				// the old rows and lets the type be picked again; otherwise the current rows stay.
				// The footer shows the error text.
				if (retCode == 0 && list != null) {
					switch (action) {
						case UIHelper.LISTVIEW_ACTION_INIT:
						case UIHelper.LISTVIEW_ACTION_REFRESH:
						case UIHelper.LISTVIEW_ACTION_CHANGE_CATALOG:
							lvQuestionData.clear();
							lvQuestionData.addAll(list);
							lvQuestionAdapter.notifyDataSetChanged();
							break;
						case UIHelper.LISTVIEW_ACTION_SCROLL:
							lvQuestionData.addAll(list);
							lvQuestionAdapter.notifyDataSetChanged();
							break;
					}
					// A page holds up to 20 rows. For example, 7 rows means the end was reached
					// (DATA_FULL), while exactly 20 means another page may follow (DATA_MORE).
					if (list.size() < 20) {// 数据已经全部加载完成
						lvQuestion.setTag(UIHelper.LISTVIEW_DATA_FULL);
						lvQuestionAdapter.notifyDataSetChanged();
						if (curCatalog == PostList.CATALOG_HOME) {
							lvQuestion_foot_more
							.setText(R.string.gask_load_home_more);
						} else {
							lvQuestion_foot_more
							.setText(R.string.gask_load_full);
						}
					} else if (list.size() == 20) {// 数据已加载一页
						lvQuestion.setTag(UIHelper.LISTVIEW_DATA_MORE);
						lvQuestionAdapter.notifyDataSetChanged();
						lvQuestion_foot_more.setText(R.string.gask_load_more);
					}
				} else {// 加载失败
					if (action == UIHelper.LISTVIEW_ACTION_CHANGE_CATALOG) {
						lvQuestionData.clear();
						lvQuestionAdapter.notifyDataSetChanged();
						curType = 0;
					}
					lvQuestion.setTag(UIHelper.LISTVIEW_DATA_MORE);
					lvQuestion_foot_more.setText(R.string.gask_load_error);
				}
				// Runs after both success and failure, so an empty list overrides the texts set
				// above. For example, a failed type change clears the rows, and if the adapter
				// then reports no rows the footer ends with the empty text, not the error text.
				if (lvQuestionAdapter.getCount() == 0) {// 没有加载到数据将显示数据为空
					lvQuestion.setTag(UIHelper.LISTVIEW_DATA_EMPTY);
					if (curCatalog == PostList.CATALOG_MYANS) {
						lvQuestion_foot_more
								.setText(R.string.gask_load_ans_empty);
					} else {
						lvQuestion_foot_more.setText(R.string.gask_load_empty);
					}
				}
				lvQuestion_foot_progress.setVisibility(View.GONE);

				// Only a refresh or type change jumps back to the first row; a scroll load keeps
				// the position so appended rows follow on.
				switch (action) {
					case UIHelper.LISTVIEW_ACTION_REFRESH:
					case UIHelper.LISTVIEW_ACTION_CHANGE_CATALOG:
						lvQuestion.setSelection(0);
						break;
					default:
						break;
				}

				endLoading();
				
			}
		}, ApiClient.getGameId(),typeId);
	}

	/**
	 * 初始化顶部菜单
	 */
	private void initHeadView() {
		initBackOfActionBar();
		initTitleOfActionBar(getString(R.string.gask_menu_rank));

		topUserInfoLayout = ((LinearLayout) findViewById(R.id.gask_top_userinfo_c));
		
		topInfoTextView = (TextView) topUserInfoLayout
				.findViewById(R.id.gask_top_user_info);

		bottomTab = (LinearLayout) findViewById(R.id.gask_bottom_tab); //切换条
		
		bottomTab.setVisibility(View.VISIBLE);
		mICon1ImageView = (ImageView)findViewById(R.id.type_1_imageview);
		mICon1ImageView.setOnClickListener(this);
		mICon2ImageView = (ImageView)findViewById(R.id.type_2_imageview);
		mICon2ImageView.setOnClickListener(this);
		mICon3ImageView = (ImageView)findViewById(R.id.type_3_imageview);
		mICon3ImageView.setOnClickListener(this);
		mICon4ImageView = (ImageView)findViewById(R.id.type_4_imageview);
		mICon4ImageView.setOnClickListener(this);
	}

	/**
	 * 按钮点击监听
	 */
	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick view id["+v.getId() + "]");
		super.onClick(v);
		// Only the four type icons are handled here; any other id is left to the base class call
		// above.
		if (v.getId() == R.id.type_1_imageview
				|| v.getId() == R.id.type_2_imageview
				|| v.getId() == R.id.type_3_imageview
				|| v.getId() == R.id.type_4_imageview) {
			setSelectedByViewId(v.getId());
		} 

	}

	/**
	 * 更新列表
	 */
	private void switchType(int viewId) {
		// Each icon maps to type 1 to 4, always sent as a type change from page 0, which replaces
		// the old rows when the result arrives.
		if (viewId == R.id.type_1_imageview) {
			curType = 1;
			loadLvQuestionData(curCatalog, 1, 0,
					UIHelper.LISTVIEW_ACTION_CHANGE_CATALOG);
		} else if (viewId == R.id.type_2_imageview) {
			curType = 2;
			loadLvQuestionData(curCatalog, 2, 0,
					UIHelper.LISTVIEW_ACTION_CHANGE_CATALOG);
		} else if (viewId == R.id.type_3_imageview) {
			curType = 3;
			loadLvQuestionData(curCatalog, 3, 0,
					UIHelper.LISTVIEW_ACTION_CHANGE_CATALOG);
		} else if (viewId == R.id.type_4_imageview) {
			curType = 4;
			loadLvQuestionData(curCatalog, 4, 0,
					UIHelper.LISTVIEW_ACTION_CHANGE_CATALOG);
		}
	}

	/**
	 * Puts the picked type's title back in place of the loading text and reopens picks.
	 */
	private void endLoading(){
		topInfoTextView.setText(tmpTitle);
		isLoading = false;
	}
	
	/**
	 * 初始化选中
	 */
	private void setSelectedByViewId(int viewId) {
		// A tap while a request is outstanding is dropped, not queued, so only one type request
		// runs at a time.
		if (isLoading) {
			//do nothing here
			return;
		}
		
		if (viewId == R.id.type_1_imageview) {
			// Re-picking the type already loaded does nothing and sends no request.
			if (curType == 1) {
				return;
			}
			
			mICon1ImageView.setSelected(true);
			mICon2ImageView.setSelected(false);
			mICon3ImageView.setSelected(false);
			mICon4ImageView.setSelected(false);

			// The title waits in tmpTitle while the header shows the loading text.
			tmpTitle = getString(R.string.gask_rank_title_1);
			isLoading = true;
			topInfoTextView.setText("读取中...");
			
		} else if (viewId == R.id.type_2_imageview) {
			if (curType == 2) {
				return;
			}
			
			mICon1ImageView.setSelected(false);
			mICon2ImageView.setSelected(true);
			mICon3ImageView.setSelected(false);
			mICon4ImageView.setSelected(false);			
			tmpTitle = getString(R.string.gask_rank_title_2);
			isLoading = true;
			topInfoTextView.setText("读取中...");
		} else if (viewId == R.id.type_3_imageview) {
			if (curType == 3) {
				return;
			}
			
			mICon1ImageView.setSelected(false);
			mICon2ImageView.setSelected(false);
			mICon3ImageView.setSelected(true);
			mICon4ImageView.setSelected(false);
			tmpTitle = getString(R.string.gask_rank_title_3);
			isLoading = true;
			topInfoTextView.setText("读取中...");
		} else if (viewId == R.id.type_4_imageview) {
			if (curType == 4) {
				return;
			}
			
			mICon1ImageView.setSelected(false);
			mICon2ImageView.setSelected(false);
			mICon3ImageView.setSelected(false);
			mICon4ImageView.setSelected(true);
			tmpTitle = getString(R.string.gask_rank_title_4);
			isLoading = true;
			topInfoTextView.setText("读取中...");
		}
		
		// Reached for any id; for an id other than the four icons, switchType matches nothing and
		// no request is sent, so isLoading stays as it was.
		switchType(viewId);
	
	}

}
