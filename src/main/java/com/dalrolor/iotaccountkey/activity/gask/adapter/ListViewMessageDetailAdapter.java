/*
 * Binds a list of Comment objects to chat-style rows, placing comments whose isAuthor() is true on
 * the left with faceframe1 and all other comments on the right with faceframe2. getView inflates a
 * row once, caches its child views in a ListItemView holder stored as the row's tag, and on reuse
 * only rebinds. Most branches set visibility, colours and margins for both outcomes because
 * recycled rows keep what an earlier item set. Adopted comments are styled by adoptionReviewId and
 * isOnlyAdoption. Tapping the adopt button sends a request through adopteItem; on success it marks
 * comments, updates static state in MessageDetail and ApiClient, refreshes the list and fires
 * AdopteItemCallback.
 */
package com.dalrolor.iotaccountkey.activity.gask.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrolor.iotaccountkey.R;
import com.dalrolor.iotaccountkey.activity.gask.MessageDetail;
import com.dalrolor.iotaccountkey.activity.gask.UIHelper;
import com.dalrolor.iotaccountkey.business.gask.ApiClient;
import com.dalrolor.iotaccountkey.business.gask.StringUtils;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.http.gask.SubmitArticleHttpQuery;
import com.dalrolor.iotaccountkey.business.model.gask.Comment;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.dalrolor.iotaccountkey.util.view.BadgeView;
import com.dalrolor.mcommon.support.image.Image;
import com.dalrolor.mcommon.support.image.ShowImageActivity;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.xwidget.OptionDialog;
import com.dalrolor.mcommon.xwidget.spannable.SpannableTextView;
import com.dalrolor.whq.android.util.DisplayUtil;
import com.dalrolor.whq.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ListViewMessageDetailAdapter extends BaseAdapter {
	
	/**
	 * Shared by every row for avatar loads through AQuery; the constructor turns on memory and
	 * file caching and sets anchor, ratio and rounding once.
	 */
	private ImageOptions options = new ImageOptions();
	/**
	 * Zero means no reply is singled out; otherwise an adopted comment whose id, or whose
	 * getContainIds() list, matches this value gets the badge and the indent.
	 */
	private int adoptionReviewId = 0;//指定采纳回复Id
	/**
	 * Changes only the styling of adopted comments; its setter does not refresh, so a change shows
	 * on the next rebind.
	 */
	private boolean isOnlyAdoption = false;//该答案是否只显示采纳的回复 
	private Context context;
	private SubmitArticleHttpQuery submitQuery;
	private AdopteItemCallback adopteItemCallback = null;
	
	private LayoutInflater listContainer;			//视图容器
	private int itemViewResource;					//自定义项视图源
	/**
	 * The caller's list reference is kept as is, so getCount and getView see the caller's later
	 * changes once notifyDataSetChanged runs, and adopteItem edits these same Comment objects.
	 */
	private List<Comment> listItems;					//数据集合
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Display density read once in the constructor and used to size the avatar options.
	 */
	private final float scale;
	/**
	 * Used only for getGameNo(), which decides whether a commenter gets the expert icon.
	 */
	private Post post;
	
/*ListView Item视图加载器*/
private class ListItemView{						 
		 	private TextView adopteBtn;
		 	private TextView client;//客户段标志
		 	private TextView talkerName;
		 	private TextView talkTime;
		 	private SpannableTextView content;
		 	private LinearLayout contentll;
		 	private FrameLayout contentFrame;
		 	private ImageView useruploadimg;
		 	private RelativeLayout faceframe1;
		 	private RelativeLayout faceframe2;
		 	private ImageView userface1;
		 	private ImageView userface2;
		 	private ImageView userface2m;
		 	private ImageView faceIconRightBottom;//图标
		 	private ImageView faceIconLeftBottom;//图标
		 	private LinearLayout contentll_l;
		 	private BadgeView icon_adopted;
		 	/**
		 	 * Bound to the row's root view; loads avatar URLs into userface1 or userface2 with the
		 	 * shared options.
		 	 */
		 	private AQuery mAq = null;
		 	
		 	private ImageView userface1m;
		 	
    }
	
	/**
	 * Captures the row position at bind time; getView makes a new one on every bind, so a recycled
	 * button always points at the item it now shows.
	 */
	private class AdopteClickListener implements OnClickListener{
		private int position;
		
		public AdopteClickListener(int position) {
			super();
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			Log.d("adopteClickListener", "OnClick" + position);
			TextView view = (TextView)v;
			// Shows the in-progress label and disables the button so a second tap cannot send
			// another request while this one is pending; adopteItem restores both on failure.
			view.setText(context.getString(R.string.gask_message_adopte_btn_pro));
			view.setEnabled(false);
			adopteItem(position, view);
		}
		
	}
	/**
	 * Reads the comment at the given position and sends its question id, author id, question owner
	 * id and comment id; a result code of 0 counts as success, any other code as failure.
	 */
	private void adopteItem(int position, final TextView view){
		final Comment item = listItems.get(position);
		submitQuery.acceptArticle(new BaseHttpQuery.SimpleHttpQueryCallback() {
			
			@Override
			public void handleSimpleHttpQueryResult(int code, String result) {
				if (code == 0) {//成功
					// Every comment by the adopted author is marked, not just the tapped one, and
					// every row loses its adopt button. Example: if comments 3 and 7 share author
					// 42 and comment 7 is adopted, both 3 and 7 become adopted.
					for (Comment comment : listItems) {
						if (comment.getAuthorId() == item.getAuthorId()) {
							comment.setAdopted(true);
						}
						comment.setShowAdopteBtn(false);
					}
					// Static fields outside this adapter record the adopted user and question so
					// they survive after this list is gone.
					MessageDetail.adoptionUserId = item.getAuthorId();
					// Rebinding here makes the marked rows take the adopted styling and hides
					// every adopt button.
					notifyDataSetChanged();
					UIHelper.ToastMessage(context, "采纳成功");
					ApiClient.setNewAdopted(true);
					ApiClient.setQuestionId(item.getQuestionId());
					ApiClient.setQuestionAdopteUserId(item.getAuthorId());
					if (adopteItemCallback != null) {
						adopteItemCallback.callback();
					}
				}else{
					// On failure the button gets its normal label back and is enabled again, so
					// the user can retry.
					UIHelper.ToastMessage(context, "采纳失败");
					view.setText(context.getString(R.string.gask_message_adopte_btn));
					view.setEnabled(true);
				}
			}
		}, item.getQuestionId(), item.getAuthorId(), item.getQuestionUserId(), item.getId());
	}
    /**
     * The context must be an Activity, and a FragmentActivity for long-press, because the image
     * viewer and the copy dialog cast it.
     */
    public ListViewMessageDetailAdapter(Context context, List<Comment> listItems, int resource, Post post){
             this.setContext(context);    
             listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文
             this.itemViewResource = resource; 
             this.listItems = listItems;
     		options.memCache = true;
    		options.fileCache = true;
    		scale = context.getResources().getDisplayMetrics().density;
    		// Target width and corner rounding share one value derived from 80 and the density.
    		options.targetWidth = DisplayUtil.px2dip(80, scale);
    		options.anchor = 1;
    		options.ratio = 1;
    		options.round = DisplayUtil.px2dip(80, scale);
    		submitQuery = new SubmitArticleHttpQuery(context);
    		this.post = post;
    }
    public int getCount() { 
         return listItems.size(); 
    } 
  public Object getItem(int arg0) { 
        return null; 
  } 
  public long getItemId(int arg0) {   
        return 0; 
  } 

  /**
   * Binds one row: sets the text area, the uploaded image, then the left or right layout, then
   * time and the parsed HTML content. The order matters because the image margin reads the text
   * view's visibility.
   */
  public View getView(final int position, View convertView, ViewGroup parent) {
        // 自定义视图
        ListItemView  listItemView = null;
        if (convertView == null) {  
             //获取list_item布局文件的视图
             convertView = listContainer.inflate(this.itemViewResource, null);
             
             listItemView = new ListItemView();
             listItemView.content = ((SpannableTextView) convertView.findViewById(R.id.messagedetail_listitem_content));
             listItemView.contentll = ((LinearLayout) convertView.findViewById(R.id.messagedetail_listitem_contentll));
             listItemView.client = ((TextView) convertView.findViewById(R.id.messagedetail_listitem_client));
             listItemView.useruploadimg = ((ImageView) convertView.findViewById(R.id.messagedetail_listitem_useruploadimg));
             listItemView.faceframe1 = ((RelativeLayout) convertView.findViewById(R.id.messagedetail_listitem_userface1_f));
             listItemView.faceframe2 = ((RelativeLayout) convertView.findViewById(R.id.messagedetail_listitem_userface2_f));
             // Both face frames contain views with the same ids, so each lookup is scoped to its
             // own frame rather than to the whole row.
             listItemView.userface1 = ((ImageView) listItemView.faceframe1.findViewById(R.id.question_listitem_userface));
             listItemView.userface2 = ((ImageView) listItemView.faceframe2.findViewById(R.id.question_listitem_userface));
             listItemView.userface2m = ((ImageView) listItemView.faceframe2.findViewById(R.id.question_listitem_userface_m));
             listItemView.faceIconRightBottom = ((ImageView) listItemView.faceframe1.findViewById(R.id.userface_icon_right_bottom));
             listItemView.faceIconLeftBottom = ((ImageView) listItemView.faceframe2.findViewById(R.id.userface_icon_left_bottom));
             listItemView.contentll_l = ((LinearLayout) convertView.findViewById(R.id.messagedetail_listitem_contentll_l));
             listItemView.talkerName = ((TextView) convertView.findViewById(R.id.messagedetail_listitem_talker));
             listItemView.mAq = new AQuery(convertView);
             listItemView.talkTime = ((TextView) convertView.findViewById(R.id.gask_listitem_time));
             listItemView.adopteBtn = (TextView)convertView.findViewById(R.id.gask_message_adopted_btn);
             listItemView.contentFrame = (FrameLayout)convertView.findViewById(R.id.messagedetail_listitem_contentllf);
             // One badge per row, attached to contentFrame and then only shown or hidden during
             // binding; its margins are 16dp and -3dp.
             listItemView.icon_adopted = new BadgeView(context, listItemView.contentFrame);
             listItemView.icon_adopted.setBadgePosition(1);
             listItemView.icon_adopted.setBackgroundResource(R.drawable.txz_got);
             listItemView.icon_adopted.setText("");
             listItemView.icon_adopted.setBadgeMargin(dipToPixels(16), dipToPixels(-3));
             convertView.setTag(listItemView);
        }else {
            listItemView = (ListItemView)convertView.getTag();
        }
        // The content is copied to a local so the adopted highlight can prefix spaces without
        // changing the Comment itself.
        Comment item = listItems.get(position);
        String content = item.getContent();
        
        // Blank content hides the text view; this visibility is read again below to choose the
        // image's top margin.
        if (StringUtil.isBlank(content)) {
        	listItemView.content.setVisibility(View.GONE);
		}else{
			listItemView.content.setVisibility(View.VISIBLE);
		}
		if (item.getAutherUser()!=null) {
			listItemView.talkerName.setText(item.getAutherUser().getName());
		}else{
			listItemView.talkerName.setText(item.getAuthor());
		}
		// The large URL goes to the full-screen viewer and the small one to the thumbnail; only
		// the small one decides whether the image is shown.
		final String userUploadImg = item.getUserUploadImgBig();	
        final String userUploadImgS = item.getUserUploadImg();
        listItemView.useruploadimg.setAdjustViewBounds(true);
		if(StringUtils.isEmpty(userUploadImgS))
		{
			listItemView.useruploadimg.setVisibility(View.GONE);
		}else{
			Log.d("userUploadImgS", userUploadImgS);
			listItemView.useruploadimg.setVisibility(View.VISIBLE);
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) listItemView.useruploadimg.getLayoutParams();
			// With no text above it the image sits flush at 0, otherwise 8dp below the text.
			if (listItemView.content.getVisibility() == View.GONE) {
				p.topMargin = 0;
			}else{
				p.topMargin = dipToPixels(8);
			}
			PicassoUtil.show(listItemView.useruploadimg, context, userUploadImgS);
			listItemView.useruploadimg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
	                ArrayList<Image> imageList = new ArrayList<Image>(1);
	                    Image bimg = new Image(userUploadImg, userUploadImgS);
	                    imageList.add(bimg);
	                    // Opens the viewer at index 0 of a one-image list.
	                    ShowImageActivity.go((Activity)context,0,imageList);
	                
					}
			});
		}
		// The author user's face takes precedence over the comment's own face field, matching how
		// the name is chosen above.
		String face = null;
		if (item.getAutherUser() != null) {
			face = item.getAutherUser().getFace();
		}else{
			face = item.getFace();
		}
		
		listItemView.contentll.setOnClickListener(soundClickListener);
		// Left-side layout: no adopt button, a 56dp inset on the right, the face in frame 1, the
		// left bubble and white text.
		if (item.isAuthor()) {
			listItemView.adopteBtn.setVisibility(View.GONE);
			listItemView.contentll_l.setGravity(Gravity.LEFT);
			((LinearLayout.LayoutParams)listItemView.contentll_l.getLayoutParams()).setMargins(dipToPixels(0), dipToPixels(0), dipToPixels(56), dipToPixels(0));
			listItemView.talkerName.setGravity(Gravity.LEFT);
			//加载头像，无头像时显示默认头像
			if (!StringUtils.isEmpty(face)&&!face.endsWith("portrait.gif")) {
				listItemView.mAq.id(listItemView.userface1).image(face, options);
			}else{
				listItemView.userface1.setScaleType(ScaleType.CENTER_CROP);
				listItemView.userface1.setImageResource(R.drawable.txz_de_ava);
			}
			listItemView.faceframe1.setOnClickListener(faceClickListener);
			// The frame's tag carries the Comment so the shared faceClickListener knows whose card
			// to open.
			listItemView.faceframe1.setTag(item);
			listItemView.faceframe1.setVisibility(View.VISIBLE);
			listItemView.faceframe2.setVisibility(View.GONE);
			listItemView.contentll.setBackgroundResource(R.drawable.gask_review_bg_left);
			listItemView.contentll.setPadding(dipToPixels(17), dipToPixels(8), dipToPixels(10), dipToPixels(9));
			listItemView.content.setTextColor(Color.parseColor("#ffffff"));
			listItemView.content.setLinkTextColor(Color.parseColor("#7ee8ff"));
			//vip
			if (item.isGM()) {//管理员
				listItemView.faceIconRightBottom.setBackgroundResource(R.drawable.gask_icon_guan);
				listItemView.faceIconRightBottom.setVisibility(View.VISIBLE);
			}else if (item.isGameExpert(post.getGameNo())) {//游戏专家
				listItemView.faceIconRightBottom.setBackgroundResource(R.drawable.gask_icon_zhuan);
				listItemView.faceIconRightBottom.setVisibility(View.VISIBLE);
			}else{
				listItemView.faceIconRightBottom.setVisibility(View.GONE);
			}
			listItemView.faceIconLeftBottom.setVisibility(View.GONE);
			//不显示采纳
			((FrameLayout.LayoutParams)listItemView.contentFrame.getLayoutParams()).leftMargin = 0;
			listItemView.icon_adopted.hide();
    	} else {
			listItemView.contentll_l.setGravity(Gravity.RIGHT);
			((LinearLayout.LayoutParams)listItemView.contentll_l.getLayoutParams()).setMargins(dipToPixels(56), 0, 0, 0);
			listItemView.talkerName.setGravity(Gravity.RIGHT);
			//加载头像，无头像时显示默认头像
			if (!StringUtils.isEmpty(face)&&!face.endsWith("portrait.gif")) {
				listItemView.mAq.id(listItemView.userface2).image(face, options);
			}else{
				listItemView.userface2.setScaleType(ScaleType.CENTER_CROP);
				listItemView.userface2.setImageResource(R.drawable.txz_de_ava);
			}
			listItemView.faceframe2.setOnClickListener(faceClickListener);
			listItemView.faceframe2.setTag(item);
			listItemView.faceframe2.setVisibility(View.VISIBLE);
			listItemView.faceframe1.setVisibility(View.GONE);
			// Bound on every rebind so the button targets the current position.
			listItemView.adopteBtn.setOnClickListener(new AdopteClickListener(position));
			
			// For adopted comments with adoptionReviewId 0, both modes use the _acc background
			// with white text and no badge. A match by id or getContainIds() gets the badge, a
			// 20dp indent and a spaced prefix. In only-adoption mode it uses the plain background
			// with dark text; in the all-replies mode it keeps _acc. Example: isOnlyAdoption true
			// and adoptionReviewId 15; comment 15 gets the plain background, dark text and badge,
			// while adopted comment 9 not listing 15 gets the plain background and no badge.
			if (item.isAdopted()) {
	    		/*-以下为指定采纳回复显示设置-*/
	    		//判断是否展示只显示采纳回复的情况
	    		if (isOnlyAdoption) {//只显示采纳回复的情况
	    			if (adoptionReviewId == 0) {//默认（不高亮采纳）
	    				listItemView.contentll.setBackgroundResource(R.drawable.gask_review_bg_right_acc);
	    				listItemView.content.setTextColor(Color.parseColor("#ffffff"));
			    		listItemView.content.setLinkTextColor(Color.parseColor("#f3ffa0"));
	    				((FrameLayout.LayoutParams)listItemView.contentFrame.getLayoutParams()).leftMargin = 0;
	    				listItemView.icon_adopted.hide();
					}else if(adoptionReviewId == item.getId() || item.getContainIds().contains(adoptionReviewId)){//高亮并显示采纳
						listItemView.contentll.setBackgroundResource(R.drawable.gask_review_bg_right);
			    		listItemView.content.setTextColor(Color.parseColor("#353535"));
			    		listItemView.content.setLinkTextColor(Color.parseColor("#3798dd"));
			    		((FrameLayout.LayoutParams)listItemView.contentFrame.getLayoutParams()).leftMargin = dipToPixels(20);
			    		listItemView.icon_adopted.show();
			    		// Four non-breaking spaces, parsed as HTML below, push the first line
			    		// right alongside the 20dp indent and the badge.
			    		content = "&nbsp;&nbsp;&nbsp;&nbsp;"+item.getContent();
					}else{//正常显示
						listItemView.contentll.setBackgroundResource(R.drawable.gask_review_bg_right);
			    		listItemView.content.setTextColor(Color.parseColor("#353535"));
			    		listItemView.content.setLinkTextColor(Color.parseColor("#3798dd"));
			    		((FrameLayout.LayoutParams)listItemView.contentFrame.getLayoutParams()).leftMargin = 0;
			    		listItemView.icon_adopted.hide();
					}
				}else{//所有回复均显示的情况
					if (adoptionReviewId == 0) {//默认（不高亮采纳）
	    				listItemView.contentll.setBackgroundResource(R.drawable.gask_review_bg_right_acc);
	    				listItemView.content.setTextColor(Color.parseColor("#ffffff"));
			    		listItemView.content.setLinkTextColor(Color.parseColor("#f3ffa0"));
	    				((FrameLayout.LayoutParams)listItemView.contentFrame.getLayoutParams()).leftMargin = 0;
	    				listItemView.icon_adopted.hide();
					}else if(adoptionReviewId == item.getId() || item.getContainIds().contains(adoptionReviewId)){//高亮并显示采纳
			    		listItemView.contentll.setBackgroundResource(R.drawable.gask_review_bg_right_acc);
			    		listItemView.content.setTextColor(Color.parseColor("#ffffff"));
			    		listItemView.content.setLinkTextColor(Color.parseColor("#f3ffa0"));
			    		((FrameLayout.LayoutParams)listItemView.contentFrame.getLayoutParams()).leftMargin = dipToPixels(20);
			    		listItemView.icon_adopted.show();
			    		content = "&nbsp;&nbsp;&nbsp;&nbsp;"+item.getContent();
					}else{//正常显示
			    		listItemView.contentll.setBackgroundResource(R.drawable.gask_review_bg_right_acc);
			    		listItemView.content.setTextColor(Color.parseColor("#ffffff"));
			    		listItemView.content.setLinkTextColor(Color.parseColor("#f3ffa0"));
			    		((FrameLayout.LayoutParams)listItemView.contentFrame.getLayoutParams()).leftMargin = 0;
			    		listItemView.icon_adopted.hide();
					}
				}
				// The extra face marker shows on adopted comments only; the non-adopted branch
				// hides it.
				listItemView.userface2m.setVisibility(View.VISIBLE);
				listItemView.adopteBtn.setVisibility(View.GONE);
			}else{
				listItemView.contentll.setBackgroundResource(R.drawable.gask_review_bg_right);
				listItemView.content.setTextColor(Color.parseColor("#353535"));
				listItemView.content.setLinkTextColor(Color.parseColor("#3798dd"));
				listItemView.userface2m.setVisibility(View.GONE);
				Log.d("isShowAdopteBtn", item.isShowAdopteBtn()+" "+ApiClient.getLoginInfo().getUid()+" "+item.getQuestionUserId());
				//判断是否是当前用户的问题
			    if(item.isShowAdopteBtn()&&ApiClient.getLoginInfo().getUid() == item.getQuestionUserId()){
			   	 listItemView.adopteBtn.setVisibility(View.VISIBLE);
			   	 listItemView.adopteBtn.setTag(item);
			    }else{
			   	 listItemView.adopteBtn.setVisibility(View.GONE);
			    }
			    ((FrameLayout.LayoutParams)listItemView.contentFrame.getLayoutParams()).leftMargin = 0;
				listItemView.icon_adopted.hide();
			}
			// Right rows put the role icon in the left-bottom slot, mirroring the left rows, which
			// use the right-bottom slot.
			if (item.isGM()) {//管理员
				listItemView.faceIconLeftBottom.setBackgroundResource(R.drawable.gask_icon_guan);
				listItemView.faceIconLeftBottom.setVisibility(View.VISIBLE);
			}else if (item.isGameExpert(post.getGameNo())) {//游戏专家
				listItemView.faceIconLeftBottom.setBackgroundResource(R.drawable.gask_icon_zhuan);
				listItemView.faceIconLeftBottom.setVisibility(View.VISIBLE);
			}else{
				listItemView.faceIconLeftBottom.setVisibility(View.GONE);
			}
			//不显示VIP图标
			listItemView.faceIconRightBottom.setVisibility(View.GONE);
			// The padding mirrors the left rows: 10dp at the face side and 17dp at the far side
			// here, against 17dp and 10dp there.
			listItemView.contentll.setPadding(dipToPixels(10), dipToPixels(8),dipToPixels(17), dipToPixels(9));
    	}
 
        if (item.isShowTime()) {
			listItemView.talkTime.setText(item.getPubDate());
			listItemView.talkTime.setVisibility(View.VISIBLE);
		}else{
			listItemView.talkTime.setVisibility(View.GONE);
		}
        // Links are processed by StringUtils.parseLink before HTML parsing, with
        // ApiClient.imageGetter resolving inline images. The span is final so the long-press
        // copies the rendered text, not the raw HTML.
        final Spanned span = Html.fromHtml(StringUtils.parseLink(content), ApiClient.imageGetter, null);
        listItemView.content.setText(span);
        listItemView.content.setTag(item);
        // Long-press opens a one-button dialog whose title view copies the text; returning true
        // consumes the event so no click follows.
        listItemView.contentll.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				OptionDialog.build((FragmentActivity) context, R.layout.gask_dialog_one_btn).onClickListener(R.id.gask_tv_title, new OnClickListener() {
					
					@Override
					public void onClick(View dialog) {
						copy(span);
					}
				}).show();
				return true;
			}
		});
        return convertView;
    }
 public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
/**
 * Shared by both face frames of every row; it reads the Comment that getView put in the frame's
 * tag and opens that user's card by getHjyUserId().
 */
private OnClickListener faceClickListener = new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		Comment tagItem = (Comment)v.getTag();//通过setTag加入该行的item的针对该widget的tag
			UIHelper.showUserCard(context, tagItem.getHjyUserId());
	}
};
/**
 * Uses ClipData on API 11 and above and the older text clipboard below it, copying the styled
 * sequence with a null label.
 */
@SuppressWarnings("deprecation")
private void copy(CharSequence sequence) {
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Activity.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText(null, sequence);
		clipboardManager.setPrimaryClip(clipData);
	}else{
		android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) context.getSystemService(Activity.CLIPBOARD_SERVICE);
		clipboardManager.setText(sequence);
	}
	
}
private OnClickListener soundClickListener = new OnClickListener() {
	
	@Override
	public void onClick(View v) {
	}
};
	public int getAdoptionReviewId() {
		return adoptionReviewId;
	}
	/**
	 * Refreshes right away so rows restyle for the new highlighted reply, unlike setOnlyAdoption.
	 */
	public void setAdoptionReviewId(int adoptionReviewId) {
		this.adoptionReviewId = adoptionReviewId;
		notifyDataSetChanged();
	}
	public boolean isOnlyAdoption() {
		return isOnlyAdoption;
	}
	public void setOnlyAdoption(boolean isOnlyAdoption) {
		this.isOnlyAdoption = isOnlyAdoption;
	}
	public AdopteItemCallback getAdopteItemCallback() {
		return adopteItemCallback;
	}
	public void setAdopteItemCallback(AdopteItemCallback adopteItemCallback) {
		this.adopteItemCallback = adopteItemCallback;
	}
	
	/**
	 * Converts dp to pixels with the current density and truncates toward zero. Example: at
	 * density 1.5, 17dp gives 25.5, returned as 25; at density 2, -3dp gives -6.
	 */
	private int dipToPixels(int dipValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
	}
	/**
	 * Called only after a successful adoption, once the list has been refreshed and ApiClient
	 * updated.
	 */
	public static interface AdopteItemCallback{
		public void callback();
	}
}
