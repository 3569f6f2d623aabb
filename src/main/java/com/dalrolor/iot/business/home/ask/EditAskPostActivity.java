/*
 * Screen for writing a question post for the currently selected game. The post can hold text with
 * emotion codes, at most one image and a reward chosen from a dialog. mPost builds up as the user
 * edits: setRewardCount sets the reward and the upload callbacks set the image URL. submit adds
 * title, game and user just before sending through Gask.submitPost. The title bar's right button,
 * which submits, is disabled while an image upload runs and again during submission, and error
 * handling re-enables it. On success the screen opens a post-submit animation page, whose return
 * sends the user home, or it goes home directly with a toast.
 */
package com.dalrolor.iot.business.home.ask;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.constant.EditPostType;
import com.dalrolor.iot.common.listener.NoFastClickListener;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.util.BitmapUtil;
import com.dalrolor.iot.common.util.EmotionPanelUtil;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.SelectedGameInfo;
import com.dalrolor.iot.model.response.QueryRoleInfoResponse;
import com.dalrolor.iot.model.response.UploadGaskImageResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.iotaccountkey.Gask;
import com.dalrolor.iotaccountkey.business.gask.ApiClient;
import com.dalrolor.iotaccountkey.business.gask.StringUtils;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.http.gask.SubmitArticleHttpQuery;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.dalrolor.iotaccountkey.business.model.gask.User;
import com.dalrolor.mcommon.support.image.add.AddImageFragment;
import com.dalrolor.mcommon.util.KeyboardUtil;
import com.dalrolor.mcommon.util.ScreenUtil;
import com.dalrolor.mcommon.xwidget.OptionDialog;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelStateChangeListener;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelView;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfo;
import com.dalrolor.mcommon.xwidget.spannable.SpannableEditText;

import java.util.List;

/**
 * Question variant of the edit-post base activity. It supplies the role list, image limit and hint
 * through overrides and handles the image widget's add and delete callbacks.
 */
public class EditAskPostActivity extends AbstractEditPostActivity {
    /**
     * Bounds on the trimmed question length checked in checkParams. The maximum also caps typing
     * through a LengthFilter and blocks emotion inserts that would exceed it.
     */
    private static final int MIN_CONTENT_LENGTH = 5;

    private static final int MAX_CONTENT_LENGTH = 500;

    EmotionPanelView emotion_panel_vew;

    SpannableEditText et_content;

    RelativeLayout et_content_layout;

    ImageView iv_expression;

    RatingBar rb_ask_rating_bar;

    ScrollView scrollView;

    TitleBar titleBar;

    TextView tv_game;

    TextView tv_wealth_count;

    /**
     * Post being assembled. Reward and image URL are written as the user edits, and title, game
     * and user only at submit time, so the object and its values carry over across failed submits.
     */
    private Post mPost = new Post();

    /**
     * Read from Session once in initView. Its gameName is displayed and its gameId goes into the
     * post.
     */
    private SelectedGameInfo selectedGameInfo;

    /**
     * Used to hide the soft keyboard before the emotion panel opens.
     */
    private KeyboardUtil keyboardUtil;

    /**
     * Disables submit so a post cannot be sent while its image URL is still pending.
     */
    protected void beginImageUpload() {
        titleBar.setRightButtonClickable(false);
    }

    /**
     * Re-enables submit. It is called only once the inherited upload counter reports no uploads
     * left.
     */
    protected void endImagesUpload() {
        titleBar.setRightButtonClickable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the post-submit animation page, which is launched with this request code,
        // ends the flow by going home whatever the result code.
        if (requestCode == ActivityRequestCode.NOTICE_USER_ANIMATION_PAGE) {
            goHome();
        }
    }

    /**
     * Reward starts at zero on both the rating bar and mPost, so the label, stars and post agree
     * before any choice is made.
     */
    void initView() {
        selectedGameInfo = Session.getSelectedGameInfo();

        keyboardUtil = new KeyboardUtil(this);

        initTitleBar(titleBar, EditPostType.Ask);

        tv_game.setText(selectedGameInfo.gameName);
        rb_ask_rating_bar.setRating(0f);
        setRewardCount(0);

        // A touch released on the scroll area closes the emotion panel with animation. Returning
        // false leaves scrolling and other touch handling unaffected.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideEmotionPanelView();
                }
                return false;
            }
        });

        // 130dp minimum height for the input area, converted to pixels for this device's density.
        et_content_layout.setMinimumHeight(ScreenUtil.convertDipToPixel(this, 130f));

        et_content.setHint("描述您的问题，热心玩家会帮助您的");
        // Caps typed or pasted input at MAX_CONTENT_LENGTH characters.
        et_content.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(MAX_CONTENT_LENGTH) });
        // Touching the text field hides the panel at once without animation. Returning false lets
        // the field still handle the touch itself.
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideEmotionPanelViewNoAnimation();
                }
                return false; 
            }
        });

        emotion_panel_vew.setEmotionPanelStateChangeListener(new EmotionPanelStateChangeListener() {
            @Override
            public void onPageChange(int pageIndex, int oldPageIndex) {
                // 页码变化
            }

            @Override
            public void onEmotionItemSelected(EmotionInfo emotion) {
                // An emotion name is appended only if all of it fits. For example, with 498
                // characters typed and a 4-character name, 502 > 500, so nothing is inserted.
                if (et_content.getText().length() + emotion.getName().length() <= MAX_CONTENT_LENGTH) {
                    et_content.appendText(emotion.getName());
                }
            }
        });

        titleBar.setRightButtonClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                submit();
            }
        });
    }

    /**
     * Validates, fills the remaining post fields, disables submit, then sends. Each failure branch
     * goes through handleError, which re-enables the button. The success branch leaves it disabled
     * because the screen is then left.
     */
    private void submit() {
        if (checkParams()) {
            collectResult();
            titleBar.setRightButtonClickable(false);
            Gask.submitPost(EditAskPostActivity.this, mPost, null, new BaseHttpQuery.SimpleHttpQueryCallback() {
                @Override
                public void handleSimpleHttpQueryResult(int errorCode, String errorMessage) {
                    // Codes -1 to -6 map to fixed messages for specific rejections. Any other
                    // nonzero code shows the message returned with it.
                    switch (errorCode) {
                        case -1:
                            handleError("咦？您的问题呢？");
                            break;
                        case -2:
                            handleError("问题长度请保持在5到150字");
                            break;
                        case -3:
                            handleError("哦呀，悬赏额好像不对");
                            break;
                        // Insufficient-balance case: the reward is reset to zero on both the
                        // rating bar and the post, so a resubmit sends no reward.
                        case -4:
                            handleError("您的肥皂不足，可以通过日常任务和解答问题获得肥皂。");
                            rb_ask_rating_bar.setRating(0f);
                            setRewardCount(0);
                            break;
                        case -5:
                            handleError("没有昵称不能发言");
                            break;
                        // Prefers the returned message and falls back to a fixed one when it is
                        // empty.
                        case -6:
                            if (StringUtils.isEmpty(errorMessage)) {
                                handleError("哦呀，您被禁言了");
                            } else {
                                handleError(errorMessage);
                            }

                            break;
                        // Success: ApiClient is flagged for a new question, then data for the
                        // animation page is fetched using mPost's id.
                        case 0:
                            ApiClient.setNewQues(true);
                            Gask.getAnimationDataAfterSubmitPost(EditAskPostActivity.this, mPost.getId(), new SubmitArticleHttpQuery.SendInviteAnswerMsgHttpQueryCallback() {
                                @Override
                                public void handleSendInviteAnswerMsgHttpQueryResult(int resultCode, String returnMessage, int answerTimes, int invateCount, List<User> alreadyAnsweredUserList) {
                                    // If that fetch fails, the question has still been submitted,
                                    // so the user gets a success toast and goes home instead of
                                    // seeing the animation.
                                    if (resultCode == 0) {
                                        // Started for a result. onActivityResult sends the user
                                        // home when this page returns.
                                        Gask.goAnimationAfterSubmitPost(EditAskPostActivity.this, ActivityRequestCode.NOTICE_USER_ANIMATION_PAGE, answerTimes, invateCount, alreadyAnsweredUserList);
                                    } else {
                                        App.showToast("提问成功！");
                                        goHome();
                                    }
                                }
                            });
                            break;
                        default:
                            handleError(errorMessage);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Shows the message and re-enables submit so the user can correct the post and retry.
     */
    private void handleError(String message) {
        App.showToast(message);
        titleBar.setRightButtonClickable(true);
    }

    /**
     * Game id and login uid are written only here, just before sending.
     */
    private void collectResult() {
        mPost.setGameNo(selectedGameInfo.gameId);
        mPost.setUserId(ApiClient.getLoginUid());
    }

    /**
     * Stores the trimmed text as the post title even when validation fails. Whitespace-only input
     * trims to empty and fails the first check. For example, "  abcd " trims to 4 characters,
     * below 5, and fails the length check.
     */
    private boolean checkParams() {
        mPost.setTitle(et_content.getText().toString().trim());
        if (TextUtils.isEmpty(mPost.getTitle())) {
            App.showToast("请输入提问内容！");
            return false;
        }
        if (mPost.getTitle().length() < MIN_CONTENT_LENGTH || mPost.getTitle().length() > MAX_CONTENT_LENGTH) {
            App.showToast("提问内容为" + MIN_CONTENT_LENGTH + "到" + MAX_CONTENT_LENGTH + "字");
            return false;
        }
        return true;
    }

    private void goHome() {
        HomeActivity.go(this);
        finish();
    }

    /**
     * Toggles by checking for GONE only, so a panel in any other visibility state is treated as
     * shown and gets hidden.
     */
    void clickExpression() {
        et_content.requestFocus();
        if (emotion_panel_vew.getVisibility() == View.GONE) {
            showEmotionPanelView();
        } else {
            hideEmotionPanelView();
        }
    }

    /**
     * Each option sets a star count and a matching reward of five per star, from 0 stars with 0 to
     * 5 stars with 25.
     */
    void selectReward() {
        OptionDialog.build(this, R.layout.dialog_select_reward)
                .onClickListener(R.id.tv_reward_0, new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        rb_ask_rating_bar.setRating(0f);
                        setRewardCount(0);
                    }
                })
                .onClickListener(R.id.layout_reward_5, new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        rb_ask_rating_bar.setRating(1f);
                        setRewardCount(5);
                    }
                })
                .onClickListener(R.id.layout_reward_10, new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        rb_ask_rating_bar.setRating(2f);
                        setRewardCount(10);
                    }
                })
                .onClickListener(R.id.layout_reward_15, new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        rb_ask_rating_bar.setRating(3f);
                        setRewardCount(15);
                    }
                })
                .onClickListener(R.id.layout_reward_20, new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        rb_ask_rating_bar.setRating(4f);
                        setRewardCount(20);
                    }
                })
                .onClickListener(R.id.layout_reward_25, new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        rb_ask_rating_bar.setRating(5f);
                        setRewardCount(25);
                    }
                })
                .onClickListener(R.id.btn_cancel, null)
                .show();
    }

    /**
     * Keeps the post's reward and its label in step. This is the only place mPost's reward is set.
     */
    private void setRewardCount(int count) {
        mPost.setSoap(count);
        tv_wealth_count.setText(String.valueOf(count));
    }

    /**
     * Hides the soft keyboard first if it is showing, so the panel does not open alongside it. The
     * blue icon marks the panel as active.
     */
    public void showEmotionPanelView() {
        if (keyboardUtil.isShow()) {
            keyboardUtil.hideAlways(this);
        }
        iv_expression.setImageResource(R.drawable.face_blue);
        EmotionPanelUtil.showEmotionPanelView(this, emotion_panel_vew);
    }

    /**
     * Returns early unless the panel is VISIBLE, so the icon is reset only when something is
     * actually hidden.
     */
    private void hideEmotionPanelViewNoAnimation() {
        if (emotion_panel_vew.getVisibility() != View.VISIBLE) {
            return;
        }

        iv_expression.setImageResource(R.drawable.face_grey);
        emotion_panel_vew.setVisibility(View.GONE);
    }

    /**
     * Unlike the no-animation variant, this runs whatever the panel's current visibility.
     */
    public void hideEmotionPanelView() {
        iv_expression.setImageResource(R.drawable.face_grey);
        EmotionPanelUtil.hideEmotionPanelView(this, emotion_panel_vew);
    }

    /**
     * Touch releases that no child view consumed close the panel, and the base handling still runs
     * afterwards.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideEmotionPanelView();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns null: this post type supplies no role list.
     */
    @Override
    public QueryRoleInfoResponse getRoleList() {
        return null;
    }

    /**
     * One image at most, matching the post's single image URL field.
     */
    @Override
    public int getMaxImageCount() {
        return 1;
    }

    @Override
    public String getHint() {
        return "配上图片会获得更多关注~";
    }

    /**
     * Compresses the chosen image, then uploads it. afterCallback is called on every path so the
     * image widget can finish the item. The inherited uploadingCount tracks uploads in flight, and
     * submit is re-enabled only when checkUploadFinished confirms completion.
     */
    @Override
    public void addImageCallback(final AddImageFragment.ImageItem imageItem, final AddImageFragment.AfterCallback afterCallback) {
        final byte[] photoBytes = BitmapUtil.getCompressedImage(imageItem.localPath);
        // When compression fails, the item is reported and finished without touching the counter
        // or the submit button.
        if (photoBytes == null) {
            App.showToast("图片异常！");
            afterCallback.callback(imageItem);

            return;
        }

        // Incremented before the request and decremented in both the success and failure
        // callbacks, so each upload is counted exactly once.
        uploadingCount++;

        beginImageUpload();

        NetworkServiceApi.uploadGaskImage(EditAskPostActivity.this, photoBytes, new GReqCallback<UploadGaskImageResponse>() {
            @Override
            protected void onSuccess(UploadGaskImageResponse data) {
                // A response without Data yields an empty URL, which is still stored on the post
                // and the item.
                String url = "";
                if (data.Data != null) {
                    url = data.Data.imagePath;
                }

                // Overwrites any earlier URL, since the post holds only one image.
                mPost.setImgUrl(url);
                imageItem.setUrl(url, url);

                afterCallback.callback(imageItem);

                uploadingCount--;

                if (checkUploadFinished()) {
                    endImagesUpload();
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                super.onFailure(e);
                showMessage(e.getReturnMessage());

                afterCallback.callback(imageItem);

                uploadingCount--;

                if (checkUploadFinished()) {
                    endImagesUpload();
                }
            }
        });
    }

    @Override
    public void deleteImageCallback(AddImageFragment.ImageItem imageItem, AddImageFragment.AfterCallback afterCallback) {
        // Clears the post's image URL. With a single image allowed, there is no other entry to
        // remove.
        mPost.setImgUrl("");

        afterCallback.callback(imageItem);
    }
}
