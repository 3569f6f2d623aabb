/*
 * Card for a feud post between its master and the participant, showing avatars, role names, the
 * vote split, the viewer's vote and an open or closed state with an end button. bind must run
 * first; it stores the post id, the post and the vote state that the click handlers read. Votes
 * and closing go through NetworkServiceApi and change the view only in the success callback, using
 * the counts the server returns. The avatar or name of each side opens that role's profile page.
 */
package com.dalrolor.iot.common.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.business.home.feud.RoleNotRegisteredFragment;
import com.dalrolor.iot.business.personal.info.MyRoleFragment;
import com.dalrolor.iot.business.personal.post.feud.FeudPostDetailActivity;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.model.FeudPost;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.request.QueryRoleInfoRequest;
import com.dalrolor.iot.model.response.GetFeudPostSupportsCountResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.xwidget.OptionDialog;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.custom_feud_post_detail_view)
public class CommonFeudPostDetailView extends LinearLayout {
	
	@ViewById
	ImageView iv_master_image;		//扒主头像
	
	@ViewById
	TextView tv_master_role_name;	//扒主角色名称
	
	@ViewById
	ImageView iv_participant_image;		//当事人头像
	
	@ViewById
	TextView tv_participant_role_name;	//当事人角色名称
	
	@ViewById
	TextView tv_status;		//帖子状态
	
	@ViewById
	ImageView iv_support_master;	//支持扒主按钮
	
	@ViewById
	ImageView iv_support_participant;   //支持当事人按钮
	
	@ViewById
	CustomPollProgressBar poll_progress_bar;	//支持率进度条
	
	@ViewById
	ImageView iv_support_stamp;		//支持扒主邮戳
	
	@ViewById
	ImageView iv_not_support_stamp;	//支持当事人邮戳
	
	private FeudPost mPost;
	private String postId;
	/**
	 * Viewer's vote: 0 for none, 1 for the master, any other value for the participant; the
	 * handlers set 2 for the participant side.
	 */
	private int supportStatus;

	public CommonFeudPostDetailView(Context context) {
		super(context);
	}

	public CommonFeudPostDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Each side is read from index 0 of roleInfo and toRoleInfo, so both lists must be non-empty;
	 * an isRoleAnonymous of 1 hides the master's name but the master's thumbnail is still loaded.
	 */
	public void bind(String postId, FeudPost post) {
		this.postId = postId;
		this.mPost = post;
		
		//显示扒主头像
		PicassoUtil.show(iv_master_image, getContext(), post.roleInfo.get(0).thumbnail, R.drawable.man);
		
		//显示当事人头像
		PicassoUtil.show(iv_participant_image, getContext(), post.toRoleInfo.get(0).thumbnail, R.drawable.man);
		
		//显示扒主角色名称
		if(1 == (post.isRoleAnonymous)) {
			tv_master_role_name.setText("匿名");
		}else {
			tv_master_role_name.setText(post.roleInfo.get(0).roleName);
		}
		
		//显示当事人角色名称
		tv_participant_role_name.setText(post.toRoleInfo.get(0).roleName);
		
		//显示支持率进度条
		poll_progress_bar.bind(post.supports, post.nonsupports);
		
		//显示支持率按钮状态
		supportStatus = post.supportStatus;
		if(post.supportStatus == 0) {			//未支持
			iv_support_master.setImageResource(R.drawable.support_left_grey);
			iv_support_participant.setImageResource(R.drawable.support_right_grey);
			iv_support_stamp.setVisibility(INVISIBLE);
			iv_not_support_stamp.setVisibility(INVISIBLE);
		}else if(post.supportStatus == 1){		//支持扒主
			setSupportMasterStatus();
		}else {									//支持当事人
			setSupportParticipantStatus();
		}
		
		//显示帖子开启或关闭状态
		if(post.postStatus == 0) {
			// A postStatus of 0 marks the post closed; every other value is treated as open.
			setPostClosed();
		}else {
			setPostOpen();
		}
	}
	
	@Click
	void support_master() {
		
		// A master vote is sent unless the state is already 1, using poll value 1, and the local
		// state changes only after the server accepts it; the host context must be an Activity for
		// the callback cast.
		if(supportStatus != 1) {
			NetworkServiceApi.feudPostPoll(getContext(), postId, 1, new GReqCallback<GetFeudPostSupportsCountResponse>((Activity)getContext()) {
				@Override
				protected void onSuccess(GetFeudPostSupportsCountResponse vo) {
					supportStatus = 1;
					poll_progress_bar.bind(vo.supports, vo.nonsupports);
					setSupportMasterStatus();
				}
			});
		}else {
			App.showToast("您已支持过扒主");
		}
	}
	
	@Click
	void support_participant() {
		
		// A participant vote sends poll value 0 and is allowed from no vote or a master vote; any
		// other state counts as an existing participant vote and only shows a toast.
		if(supportStatus == 0 || supportStatus == 1) {
			NetworkServiceApi.feudPostPoll(getContext(), postId, 0, new GReqCallback<GetFeudPostSupportsCountResponse>((Activity)getContext()) {
				@Override
				protected void onSuccess(GetFeudPostSupportsCountResponse vo) {
					supportStatus = 2;
					poll_progress_bar.bind(vo.supports, vo.nonsupports);
					setSupportParticipantStatus();
				}
			});
		}else {
			App.showToast("您已支持过当事人");
		}
	}
	
	@Click
	void close_post() {
		// A non-cancelable confirmation comes first; only its confirm button sends the close
		// request, and on success the label greys out and closePost is called on the host, which
		// must be a FeudPostDetailActivity or the cast fails.
		OptionDialog.build((FragmentActivity)getContext(), R.layout.dialog_prompt3)
				.cancelable(false)
				.text(R.id.tv_content, "帖子终止后，将不可评论和回复，且除本人和已参与者外的玩家将不会再看到该帖子。")
				.onClickListener(R.id.btn_confirm, new OnClickListener() {
					@Override
					public void onClick(View v) {
						NetworkServiceApi.closeFeudPost(getContext(), postId, new GReqCallback<Void>() {
							@Override
							protected void onSuccess(Void vo) {
								//终止帖子成功
								setPostClosed();
								((FeudPostDetailActivity)CommonFeudPostDetailView.this.getContext()).closePost();
							}
						});
					}
				}).onClickListener(R.id.btn_cancel, null)
				.show();
	}
	
	private void setSupportMasterStatus() {
		iv_support_master.setImageResource(R.drawable.support_left_blue);
		iv_support_participant.setImageResource(R.drawable.support_right_grey);
		iv_support_stamp.setVisibility(VISIBLE);
		iv_not_support_stamp.setVisibility(INVISIBLE);
	}
	
	private void setSupportParticipantStatus() {
		iv_support_master.setImageResource(R.drawable.support_left_grey);
		iv_support_participant.setImageResource(R.drawable.support_right_yellow);
		iv_support_stamp.setVisibility(INVISIBLE);
		iv_not_support_stamp.setVisibility(VISIBLE);
	}
	
	/**
	 * The end button is visible only when a user is logged in and that user id equals the master's
	 * user id; for anyone else it keeps its place in the layout but is invisible.
	 */
	private void setPostOpen() {
		tv_status.setTextColor(getResources().getColor(R.color.font_blue));
		tv_status.setText("终止");
		tv_status.setBackgroundResource(R.drawable.shape_btn_blue_white);
		
		//只有自己创建的帖子才显示终止按钮
		if(mPost != null && mPost.roleInfo != null && Session.loginStatus != null && Session.loginStatus.userId != null && Session.loginStatus.userId.equals(mPost.roleInfo.get(0).userId)) {
			tv_status.setVisibility(VISIBLE);
		}else {
			tv_status.setVisibility(INVISIBLE);
		}
	}
	
	private void setPostClosed() {
		tv_status.setTextColor(getResources().getColor(R.color.font_grey));
		tv_status.setText("已关闭");
		// Turning clicks off keeps a closed post's status label from opening the close dialog
		// again; its visibility is left as it was.
		tv_status.setClickable(false);
		tv_status.setBackgroundResource(R.drawable.shape_btn_grey_white);
	}

	@Click
	void master_card() {
		if(mPost != null && mPost.roleInfo != null) {
			FeudPost.RoleInfo role = mPost.roleInfo.get(0);
			QueryRoleInfoRequest request = new QueryRoleInfoRequest();
			request.gameId = mPost.gameId;
			request.userId = role.userId;
			request.roleId = role.roleId;
			// The post's anonymity flag becomes the third argument of MyRoleFragment.go, whereas
			// the participant card always passes false.
			if(1 == mPost.isRoleAnonymous) { 
				MyRoleFragment.go((Activity)getContext(), request, true);
			}else {
				MyRoleFragment.go((Activity)getContext(), request, false);
			} 
		}
	}
	@Click
	void participant_card() {
		if(mPost != null && mPost.toRoleInfo != null) {
			FeudPost.RoleInfo role = mPost.toRoleInfo.get(0);
			// A participant with an empty userId cannot be looked up by user, so a RoleInfo built
			// from the post's game fields and the role's name and id goes to
			// RoleNotRegisteredFragment instead.
			if(TextUtils.isEmpty(role.userId)) {
				RoleInfo roleInfo = new RoleInfo();
				roleInfo.gameId = mPost.gameId;
				roleInfo.gameName = mPost.gameName;
				roleInfo.roleName = role.roleName;
				roleInfo.roleId = role.roleId;
				RoleNotRegisteredFragment.go((Activity)getContext(), roleInfo);
			}else {
				QueryRoleInfoRequest request = new QueryRoleInfoRequest();
				request.gameId = mPost.gameId;
				request.userId = role.userId;
				request.roleId = role.roleId;
				MyRoleFragment.go((Activity)getContext(), request, false);
			}
		}
	}
}
