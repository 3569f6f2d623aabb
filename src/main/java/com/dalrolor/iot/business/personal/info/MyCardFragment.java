/*
 * Shows a user's profile card: the static go methods pack the launch arguments, initView reads
 * them once the views are bound, and initData loads the card from the network and fills in the
 * header, stats, latest post and role list. Whether the card belongs to the logged-in user decides
 * the menu and the bottom buttons. The owner gets edit and role-management actions, a friend gets
 * chat and friend settings, and anyone else gets add-friend and report. The loaded response is
 * kept in a field that click handlers and onActivityResult read and change, and results from child
 * screens either reload the card or update the memo name and badge in place.
 */
package com.dalrolor.iot.business.personal.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.address.FriendSettingsFragment;
import com.dalrolor.iot.business.home.report.ReportUserFragment;
import com.dalrolor.iot.business.personal.post.feud.PersonalFreshNewsListFragment;
import com.dalrolor.iot.business.personal.role.MyRolesFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.listener.NoFastClickListener;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.pv.PvLog;
import com.dalrolor.iot.common.widget.BottomDialog;
import com.dalrolor.iot.common.widget.CustomScrollView;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.request.QueryCardInfoResponse;
import com.dalrolor.iot.model.request.QueryRoleInfoRequest;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.iot.service.ServiceChatApi;
import com.dalrolor.iot.weex.WXPageActivity;
import com.dalrolor.iotaccountkey.Gask;
import com.dalrolor.mcommon.support.image.Image;
import com.dalrolor.mcommon.support.image.ShowImageActivity;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.mcommon.util.TimeHelper;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.OptionDialog;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;
import com.dalrolor.mcommon.xwidget.spannable.SpannableTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.fragment_my_card)
public class MyCardFragment extends BaseFragment {

    /**
     * Argument keys written by createArgs and read back in initView.
     */
    public static final String KEY_USER_ID = "KEY_USER_ID";
    public static final String KEY_ROLE_ID = "KEY_ROLE_ID";
    public static final String KEY_POST_ID = "KEY_POST_ID";
    /**
     * Extras for the result sent back to a caller that opened this card for a result, paired with
     * RESULT_DELETE or RESULT_MODIFY_MEMO_NAME.
     */
    public static final String RESULT_OPERATION = "RESULT_OPERATION";
    public static final String MEMO_NAME = "MEMO_NAME";
    public static final int RESULT_DELETE = 1;
    public static final int RESULT_MODIFY_MEMO_NAME = 2;
    @ViewById
    TextView tv_nickname;
    @ViewById
    CustomScrollView custom_scroll_view;
    @ViewById
    ImageView user_image, user_qrcode, iv_user_type, iv_menu, iv_gender, iv_post_image, iv_grade_arrow, iv_grade,
            iv_wealth_arrow, iv_badge, iv_back;
    @ViewById
    TextView tv_title_bar_nickname, tv_signature, tv_age, tv_constellation, tv_region, tv_memo_name, tv_experience,
            tv_wealth_count, tv_badge_name, tv_ask, tv_accept, tv_answer, tv_accepted,
            tv_no_post, tv_audio_tool;
    @ViewById
    SpannableTextView tv_post_content;
    @ViewById
    LinearLayout btn_bottom_layout, no_role_layout;
    @ViewById
    Button btn_bottom_left, btn_bottom_right;
    @ViewById
    ProgressBar pb_experience;
    @ViewById
    LoadingLayout viewLoading;
    @ViewById
    ListView role_list;
    /**
     * roleId is read only by getSelectedPosition. postId is passed to queryCardInfo.
     */
    private String roleId;
    private String postId;
    /**
     * When the card is the user's own, initView replaces this with the logged-in user's id, so
     * every later request and screen uses that id.
     */
    private String userId;
    /**
     * Bottom edge of the nickname view in pixels, measured in onWindowFocusChanged and compared
     * with the scroll offset.
     */
    private int tvNicknameBottom;
    private boolean myCard;
    /**
     * Null until the first successful load. Click handlers and onActivityResult read it, and the
     * memo-name update changes its noteName in place.
     */
    private QueryCardInfoResponse response;
    /**
     * Fallback labels that initView replaces with localized string resources.
     */
    private String EDIT_USER_INFO_TEXT = "编辑资料";
    private String MANAGE_ROLES_TEXT = "管理角色";
    private String SEND_MSG_TEXT = "发消息";
    private String APPLY_FRIEND_TEXT = "加好友";
    private SimpleArrayAdapter<RoleInfo, RoleItemView> roleListAdapter;
    /**
     * Set when friend settings report a changed memo name, so that back returns the new name to
     * the caller.
     */
    private boolean modifyMemoName;
    /**
     * Copied from each successful response.
     */
    private int qrcode_gender;
    private String qrcode_user_image;

    /**
     * An empty Bundle leaves the user id null, which makes initView treat the card as the
     * logged-in user's own.
     */
    public static void go(Context context) {
        GenericFragmentActivity.start(context, MyCardFragment_.class, new Bundle());
    }

    public static void go(Context context, String userId) {
        go(context, userId, null, null);
    }

    /**
     * Started from a Context, no result comes back, so delete and memo-name results are lost.
     */
    public static void go(Context context, String userId, String roleId, String postId) {
        GenericFragmentActivity.start(context, MyCardFragment_.class, createArgs(userId, roleId, postId));
    }

    public static void go(Fragment context, String userId) {
        go(context, userId, null, null);
    }

    /**
     * Started for result with CHECK_USER_CARD, so the calling fragment receives RESULT_DELETE or
     * RESULT_MODIFY_MEMO_NAME.
     */
    public static void go(Fragment context, String userId, String roleId, String postId) {
        GenericFragmentActivity.startForResult(context, ActivityRequestCode.CHECK_USER_CARD, MyCardFragment_.class,
                createArgs(userId, roleId, postId));
    }

    /**
     * Null ids are stored as they are, and getString later returns null for them.
     */
    private static Bundle createArgs(String userId, String roleId, String postId) {
        Bundle args = new Bundle();
        args.putString(KEY_USER_ID, userId);
        args.putString(KEY_ROLE_ID, roleId);
        args.putString(KEY_POST_ID, postId);
        return args;
    }

    @AfterViews
    void initView() {
        // Must run before the friend-specific setup, which copies these labels onto the buttons.
        EDIT_USER_INFO_TEXT = getString(R.string.app_editinfo);
        MANAGE_ROLES_TEXT = getString(R.string.app_setting_skill_manager);
        SEND_MSG_TEXT = getString(R.string.app_send_message);
        APPLY_FRIEND_TEXT = getString(R.string.app_add_friend);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a changed memo name is reported, and the name comes from the response that
                // onActivityResult patched. Otherwise the activity closes with no result set.
                if (modifyMemoName) {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_OPERATION, RESULT_MODIFY_MEMO_NAME);
                    intent.putExtra(MEMO_NAME, response.userInfo.noteName);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                getActivity().finish();
            }
        });

        Bundle args = getArguments();
        postId = args.getString(KEY_POST_ID);
        roleId = args.getString(KEY_ROLE_ID);
        userId = args.getString(KEY_USER_ID);

        // Without a login, setup stops here, so the adapter stays null and nothing is loaded.
        if (!Session.isLogin(getActivity())) {
            return;
        }
        // It is the user's own card when no user id was given or when it matches the logged-in id.
        // For example, opening a card with the user's own id still gives the edit and role
        // buttons.
        if (userId == null || Session.loginStatus == null || userId.equals(Session.loginStatus.userId)) {
            userId = Session.loginStatus.userId;
            myCard = true;
            initViewWhenMyCard();
        } else {
            myCard = false;
        }

        // Each row view comes from the generated RoleItemView_ builder.
        roleListAdapter = new SimpleArrayAdapter<RoleInfo, RoleItemView>(getActivity()) {
            @Override
            protected RoleItemView build(Context context) {
                return RoleItemView_.build(context);
            }
        };
        role_list.setAdapter(roleListAdapter);
        role_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The query carries the tapped role's game, area, server and role ids together
                // with the card owner's id, not the viewer's.
                RoleInfo roleInfo = roleListAdapter.getItem(position);
                QueryRoleInfoRequest request = new QueryRoleInfoRequest();
                request.gameId = roleInfo.gameId;
                request.areaId = roleInfo.areaId;
                request.serverId = roleInfo.serverId;
                request.roleId = roleInfo.roleId;
                request.userId = userId;
                MyRoleFragment.go(MyCardFragment.this, request);
            }
        });

        custom_scroll_view.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Once the nickname has scrolled past the top, it is copied into the title bar,
                // and the title is cleared again when scrolling back.
                if (scrollY >= tvNicknameBottom) {
                    tv_title_bar_nickname.setText(tv_nickname.getText());
                } else {
                    tv_title_bar_nickname.setText("");
                }
            }
        });
        initData();
    }

    /**
     * Shows the loading view, hides the bottom buttons and empties the role list, so that reloads
     * from retry or onActivityResult do not append duplicate roles.
     */
    private void initData() {
        // 加载界面
        viewLoading.showLoadingView();
        btn_bottom_layout.setVisibility(View.GONE);
        roleListAdapter.clear();

        NetworkServiceApi.queryCardInfo(this, userId, postId, new GReqCallback<QueryCardInfoResponse>() {
            @Override
            protected void onSuccess(QueryCardInfoResponse result) {
                // 使加载动画消失,显示布局
                viewLoading.hideLoadingView();
                btn_bottom_layout.setVisibility(View.VISIBLE);
                // Kept for click handlers that read user details after loading.
                response = result;

                // 生成二维码使用参数
                qrcode_user_image = response.userInfo.thumbnail;
                qrcode_gender = response.userInfo.gender;

                // 不是自己的名片
                if (!myCard) {
                    // For someone else's card the QR code is hidden, and the grade and wealth
                    // arrows become INVISIBLE, so they keep their layout space.
                    iv_menu.setVisibility(View.VISIBLE);
                    user_qrcode.setVisibility(View.GONE);
                    iv_grade_arrow.setVisibility(View.INVISIBLE);
                    iv_wealth_arrow.setVisibility(View.INVISIBLE);
                    // 是好友
                    if (result.isFriend == 1) {
                        initViewWhenIsFriend(result);
                    }
                    // 不是好友
                    else {
                        initViewWhenNotFriend(result);
                    }
                }
                // 是自己的名片
                else {
                    // On the user's own card the session's cached user info is replaced and saved,
                    // so other screens see the refreshed profile.
                    if (Session.loginStatus != null) {
                        Session.loginStatus.userInfo = response.userInfo;
                        Session.saveLoginStatus();
                    }
                }

                // 以下为显示用户信息部分
                // 用户头像
                int imageWidth = user_image.getLayoutParams().width;
                int imageHeight = user_image.getLayoutParams().height;
                user_image.setImageURI(Uri.parse(response.userInfo.thumbnail));
                PicassoUtil.showWithSize(user_image, getActivity(), response.userInfo.thumbnail, imageWidth, imageHeight,
                        R.drawable.man);

                // 用户类型
                if ("1".equals(response.userInfo.userType)) {
                    iv_user_type.setImageResource(R.drawable.icon_manager_90);
                    iv_user_type.setVisibility(View.VISIBLE);
                } else if ("2".equals(response.userInfo.userType)) {
                    iv_user_type.setImageResource(R.drawable.icon_expert_90);
                    iv_user_type.setVisibility(View.VISIBLE);
                } else {
                    iv_user_type.setVisibility(View.GONE);
                }

                // 用户昵称
                tv_nickname.setText(response.userInfo.nickName);
                // 性别
                if (response.userInfo.gender == Gender.MALE) {
                    iv_gender.setImageResource(R.drawable.icon_boy);
                } else {
                    iv_gender.setImageResource(R.drawable.icon_girl);
                }
                // 个性签名
                if (!TextUtils.isEmpty(response.userInfo.signature)) {
                    tv_signature.setText(response.userInfo.signature);
                }
                // 年龄
                if (response.userInfo.age >= 0) {
                    tv_age.setText(String.valueOf(response.userInfo.age));
                    tv_constellation.setText(response.userInfo.constellation);
                } else {
                    tv_age.setText("--");
                    tv_constellation.setVisibility(View.GONE);
                }
                // 地区
                if (!TextUtils.isEmpty(response.userInfo.region)) {
                    // 中文
                    if (App.IsChinese() == 0) {
                        tv_region.setText(response.userInfo.region);
                    }
                    // 中文繁体
                    else if (App.IsChinese() == 2) {
                        tv_region.setText(response.userInfo.region);
                    }
                    // 其他
                    else {
                        tv_region.setText("--");
                    }
                } else {
                    tv_region.setText("--");
                }

                // 常用语音工具
                String useVoiceType = AudioTool.convert(getActivity(), response.userInfo.useVoiceType);
                if (!TextUtils.isEmpty(useVoiceType)) {
                    tv_audio_tool.setText(useVoiceType);
                } else {
                    tv_audio_tool.setText("--");
                }

                // 当前经验值/最大经验
                tv_experience.setText(response.userInfo.experience + "/" + response.userInfo.nextExperience);
                // 经验值进度
                if (response.userInfo.nextExperience != 0) {
                    pb_experience.setProgress(response.userInfo.experience * 100 / response.userInfo.nextExperience);
                }
                // 等级
                iv_grade.setImageResource(ResourceHelper.getId(getActivity(),
                        "R.drawable.grade_" + String.valueOf(response.userInfo.level)));
                // 肥皂数
                tv_wealth_count.setText("×" + response.userInfo.soap);

                // 勋章
                PicassoUtil.show(iv_badge, getActivity(), response.userInfo.bedgeUrl);
                tv_badge_name.setText(response.userInfo.bedgeName);

                // 发问
                tv_ask.setText(response.userInfo.ask + getString(R.string.app_my_card_ask));
                // 采纳
                tv_accept.setText(response.userInfo.accept + getString(R.string.app_my_card_accept));
                // 回答
                tv_answer.setText(response.userInfo.answer + getString(R.string.app_my_card_answer));
                // 被采纳
                tv_accepted.setText(response.userInfo.beaccept + getString(R.string.app_my_card_accepted));

                // Without a post image, the text-only placeholder shows the post content, or the
                // empty-event string when there is no content either.
                if (TextUtils.isEmpty(response.userInfo.postUrl)) {
                    iv_post_image.setVisibility(View.GONE);
                    tv_post_content.setVisibility(View.GONE);
                    tv_no_post.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(response.userInfo.postContent)) {
                        tv_no_post.setText(getString(R.string.app_event_empty));
                    } else {
                        tv_no_post.setText(response.userInfo.postContent);
                    }
                } else {
                    PicassoUtil.show(iv_post_image, getActivity(), response.userInfo.postUrl);
                    tv_no_post.setVisibility(View.GONE);
                    tv_post_content.setVisibility(View.VISIBLE);
                    tv_post_content.setText(response.userInfo.postContent);
                }

                // A null or empty role list shows the no-role layout, and the adapter stays empty
                // because initData cleared it.
                if (response.roleList != null && response.roleList.size() > 0) {
                    no_role_layout.setVisibility(View.GONE);
                    // 适配器中加入内容
                    roleListAdapter.addAll(response.roleList);
                } else {
                    no_role_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                // After the base handling, the loading view turns into a timeout view whose button
                // runs initData again.
                super.onFailure(e);
                viewLoading.setButton1ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
                viewLoading.showView(LoadingLayout.ViewType.Timeout);
            }
        });
    }

    // 我的名片：隐藏菜单和备注名，显示二维码，底部按钮为编辑资料和管理角色
    private void initViewWhenMyCard() {
        // The left button opens profile editing for EDIT_USER_INFO, and onActivityResult reloads
        // the card when it returns OK.
        iv_menu.setVisibility(View.GONE);
        user_qrcode.setVisibility(View.VISIBLE);

        tv_memo_name.setVisibility(View.GONE);

        btn_bottom_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditUserInfoActivity_.intent(MyCardFragment.this).isCreate(false).startForResult(ActivityRequestCode.EDIT_USER_INFO);
            }
        });

        user_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXPageActivity.go(getActivity(), "https://smart.app.example/vue/me/personqrcode.js", "");
            }
        });

        // The right button opens role management.
        btn_bottom_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRolesFragment.go(MyCardFragment.this);
            }
        });
    }

    /**
     * Returns the index of the first role whose roleId equals the roleId argument, or 0 when none
     * match or the list is empty.
     */
    private int getSelectedPosition(List<RoleInfo> roleList) {
        for (int index = 0; index < roleList.size(); index++) {
            if (roleList.get(index).roleId.equals(roleId)) {
                return index;
            }
        }
        return 0;
    }

    private void initViewWhenIsFriend(final QueryCardInfoResponse result) {
        // The memo label reads "<note prefix>:<noteName>" and is hidden when no note name is set.
        if (TextUtils.isEmpty(result.userInfo.noteName)) {
            tv_memo_name.setVisibility(View.GONE);
        } else {
            tv_memo_name.setText(getString(R.string.app_setting_note) + ":" + result.userInfo.noteName);
            tv_memo_name.setVisibility(View.VISIBLE);
        }

        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current note name is passed on, and the outcome arrives in onActivityResult
                // under FRIEND_SETTINGS.
                FriendSettingsFragment.go(MyCardFragment.this, userId, result.userInfo.noteName);
            }
        });

        // Only the send-message button is shown for a friend.
        btn_bottom_left.setText(SEND_MSG_TEXT);
        btn_bottom_left.setVisibility(View.VISIBLE);
        btn_bottom_right.setVisibility(View.GONE);
        btn_bottom_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat event is logged with the target user id before the chat opens.
                PvLog.onEvent(MyCardFragment.this, "chatTo", PvLog.buildParams("toUserId", userId));
                ServiceChatApi.contactUser(getActivity(), userId);
            }
        });
    }

    private void initViewWhenNotFriend(QueryCardInfoResponse response) {
        tv_memo_name.setVisibility(View.GONE);

        // For a non-friend, the menu opens a bottom dialog whose single option leads to reporting
        // this user.
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomDialog.show(getActivity(),
                        "举报", new BottomDialog.Callback() {
                            @Override
                            public void callback() {
                                ReportUserFragment.go(MyCardFragment.this, userId);
                            }
                        });
            }
        });

        // Only the add-friend button is shown for a non-friend.
        btn_bottom_left.setVisibility(View.GONE);
        btn_bottom_right.setVisibility(View.VISIBLE);
        btn_bottom_right.setText(APPLY_FRIEND_TEXT);
        btn_bottom_right.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // request to add friend
                NetworkServiceApi.sendFriendRequestDirectly(MyCardFragment.this,
                        userId,
                        new GReqCallback<Void>(MyCardFragment.this) {
                            @Override
                            protected void onSuccess(Void v) {
                                // After a successful request the button is made unclickable and
                                // grey, so no second request can be sent from this screen.
                                btn_bottom_right.setClickable(false);
                                btn_bottom_right.setTextColor(getResources().getColor(R.color.font_grey));
                                App.showToast(getString(R.string.app_friend_request_sent));
                            }
                        });
            }
        });
    }

    // 备注名少于两行时取消行数限制
    void checkMemoName() {
        // A memo of two or more lines keeps the layout's line limit.
        if (tv_memo_name.getLineCount() < 2) {
            tv_memo_name.setMaxLines(Integer.MAX_VALUE);
        }
    }

    // 个性签名少于两行时取消行数限制
    void checkSignature() {
        if (tv_signature.getLineCount() < 2) {
            tv_signature.setMaxLines(Integer.MAX_VALUE);
        }
    }

    // 等级信息
    void checkGradeInfo() {
        // Only on the user's own card: the current time is stored under DAILY_TASK_CHECKED in the
        // app cache before the task page opens.
        if (myCard) {
            App.getCache().putCache("DAILY_TASK_CHECKED", TimeHelper.convertTimestamp(TimeHelper.getNow()));
            WXPageActivity.go(getActivity(), "https://smart.app.example/vue/me/task/task.js", "");
        }
    }

    void goMall() {
        // The mall opens only from the user's own card.
        if (myCard) {
            WXPageActivity.go(getActivity(), "https://smart.app.example/vue/me/mall/mall.js", "");
        }
    }

    // 勋章信息
    void checkBadgeInfo() {
        // This depends only on being logged in, not on myCard, so it also opens from another
        // user's card.
        if (Session.loginStatus != null) {
            WXPageActivity.go(getActivity(), "https://smart.app.example/vue/me/mybadge.js", "");
        }
    }

    void checkPostDynamicInfo() {
        // The post list opens only when the card has a post image or post text.
        if (!TextUtils.isEmpty(response.userInfo.postUrl) || !TextUtils.isEmpty(response.userInfo.postContent)) {
            PersonalFreshNewsListFragment.go(this, userId, tv_nickname.getText().toString());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {

            // 好友设置
            case ActivityRequestCode.FRIEND_SETTINGS:
                // A missing OPERATION extra reads as 0.
                int operation = data.getIntExtra("OPERATION", 0);
                // 删除好友
                if (operation == FriendSettingsFragment.OPERATION_DELETE) {
                    // Deleting the friend passes RESULT_DELETE back to the caller and closes this
                    // card.
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_OPERATION, RESULT_DELETE);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                // 修改备注名
                else if (operation == FriendSettingsFragment.OPERATION_MODIFY) {
                    // The memo name is updated in the response and on the label without a reload,
                    // and the flag makes back report it.
                    modifyMemoName = true;
                    response.userInfo.noteName = data.getStringExtra("NOTE_NAME");
                    tv_memo_name.setText(getString(R.string.app_setting_note) + ":" + response.userInfo.noteName);
                }
                break;

            // Returning from a role card, profile editing or role management reloads the whole
            // card.
            case ActivityRequestCode.CHECK_ROLE_CARD:
            case ActivityRequestCode.EDIT_USER_INFO:
            case ActivityRequestCode.CHECK_ROLES:
                initData();
                break;

            // 勋章更新
            case ActivityRequestCode.MY_BEDGE:
                String bedgeUrl = data.getStringExtra("BEDGE_URL");
                // The badge is replaced only when a non-empty URL comes back.
                if (!TextUtils.isEmpty(bedgeUrl)) {
                    PicassoUtil.show(iv_badge, getActivity(), bedgeUrl);
                    tv_badge_name.setText(data.getStringExtra("BEDGE_NAME"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured when the window gains focus, because the view has been laid out by then and
        // getBottom holds its real position.
        if (hasFocus) {
            tvNicknameBottom = tv_nickname.getBottom();
        }
    }

    // 显示大头像
    void checkUserPortrait() {
        // Opens the image viewer at index 0 with one image, built from the full portrait and the
        // thumbnail.
        ArrayList<Image> images = new ArrayList<>(1);
        images.add(new Image(response.userInfo.portrait, response.userInfo.thumbnail));
        ShowImageActivity.go(getActivity(), 0, images);
    }

    void checkUserType() {
        // Type "1" shows the official-manager dialog and type "2" shows the expert dialog with the
        // response's expert message as its title. Both highlight the nickname and close only
        // through their close icon.
        if ("1".equals(response.userInfo.userType)) {
            OptionDialog.build(getActivity(), R.layout.dialog_official_manager).cancelable(false)
                    .text(R.id.tv_content, Html.fromHtml("<font color=#348CD0>" + tv_nickname.getText().toString()
                            + "</font>是管理和运营平台的官方人员。"))
                    .onClickListener(R.id.iv_close, null).show();
        } else if ("2".equals(response.userInfo.userType)) {
            OptionDialog.build(getActivity(), R.layout.dialog_expert).cancelable(false)
                    .text(R.id.tv_title, response.getExpertMsg()).text(R.id.tv_content, Html.fromHtml(
                    "<font color=#348CD0>" + tv_nickname.getText().toString() + "</font>是义务活跃，愿意和大家分享在闪优中的知识与经验，愿意带领、帮助其他新手玩家们，去了解和熟悉闪优的高级玩家。"))
                    .onClickListener(R.id.iv_close, null).show();
        }
    }

    /**
     * Each of the four list methods passes the card's gaskUserId and whether the card is the
     * user's own.
     */
    void checkAskList() {
        Gask.goWhoseAskList(getActivity(), response.userInfo.gaskUserId, myCard);
    }

    void checkAcceptList() {
        Gask.goWhoseAcceptList(getActivity(), response.userInfo.gaskUserId, myCard);
    }

    void checkAnswerList() {
        Gask.goWhoseAnswerList(getActivity(), response.userInfo.gaskUserId, myCard);
    }

    void checkAcceptedList() {
        Gask.goWhoseAcceptedList(getActivity(), response.userInfo.gaskUserId, myCard);
    }

}
