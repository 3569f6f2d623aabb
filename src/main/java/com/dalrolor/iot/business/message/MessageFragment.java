package com.dalrolor.iot.business.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.business.address.AddressFragment;
import com.dalrolor.iot.business.message.comment.CommentListFragment;
import com.dalrolor.iot.business.message.praise.PraiseListFragment;
import com.dalrolor.iot.business.personal.info.MyCardFragment_;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.annotation.DestroyView;
import com.dalrolor.iot.common.callback.Callback;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.pv.PvLog;
import com.dalrolor.iot.model.ChatMessage;
import com.dalrolor.iot.service.ServiceChatApi;
import com.dalrolor.iot.weex.WXPageActivity;
import com.dalrolor.iotaccountkey.Gask;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.model.gask.Notice;
import com.dalrolor.mcommon.xwidget.OptionDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Conversation list: system, contact and friend-request rows, plus three Q&A rows whose unread
 * counts come from Gask.
 */
public class MessageFragment extends BaseFragment {
    boolean showBackBtn;

    @DestroyView
    ListView list;

    @DestroyView
    ImageView iv_contact;

    @DestroyView
    ImageView iv_addfreind;

    @DestroyView
    TextView tv_contact;

    @DestroyView
    TextView tv_game;

    private MessageListAdapter adapter;

    private int gameId;
    private ChatMessage gAskInvitedMessage;
    private ChatMessage gAskMyMessage;
    private ChatMessage gAskRelatedMessage;

    private String currentUserId;

    public static void goAlone(Activity from) {
        MessageFragment_.FragmentBuilder_ builder = MessageFragment_.builder();
        builder.showBackBtn(true);
        GenericFragmentActivity.start(from, MessageFragment_.class, builder.build().getArguments());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Uses gameId and the three Q&A messages, so initView must have run before the first
        // resume.
        checkGAskNewMsg();

        // The listener is set only while resumed and removed in onPause, so incoming messages
        // refresh the list only while it is visible.
        ServiceChatApi.setMessageListener(chatMessageListener);
        ServiceChatApi.getMsgList(getActivity(), new GReqCallback<List<ChatMessage>>(getActivity()) {
            @Override
            protected void onSuccess(List<ChatMessage> msgList) {
                if (msgList != null && msgList.size() > 0) {
                    addMessageList(msgList);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        ServiceChatApi.setMessageListener(null);
    }

    void initView() {
        ServiceChatApi.setChatWindowListener(new ServiceChatApi.ChatWindowListener() {
            @Override
            public void onChatWindowClosed(String userId) {
                clearUnreadFlag(userId);
            }
        });

        adapter = new MessageListAdapter(getActivity());
        list.setAdapter(adapter);
        initData();

        // Types 6, 7 and 8 match the Gask cases in onItemClicked.
        gAskInvitedMessage = new ChatMessage(6, getString(R.string.app_inviting_post));
        gAskMyMessage = new ChatMessage(7, getString(R.string.my_posts));
        gAskRelatedMessage = new ChatMessage(8, getString(R.string.related_posts));
        addMessageList(new ArrayList<ChatMessage>());

        iv_addfreind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXPageActivity.go(getActivity(), "http://app.example/vue/contacts/addfreind.js", "");
            }
        });
        iv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressFragment.go(MessageFragment.this);
            }
        });
        tv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressFragment.go(MessageFragment.this);
            }
        });
        tv_game.setText(getString(R.string.app_bar_message));
    }

    private void initData() {
        gameId = Session.getSelectedGameInfo().gameId;
    }

    private void updateMessage() {
        // Called from async callbacks, so it skips the request once the activity is gone or
        // finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        ServiceChatApi.getMsgList(getActivity(), new GReqCallback<List<ChatMessage>>(getActivity(), false) {
            @Override
            protected void onSuccess(List<ChatMessage> msgList) {
                if (msgList != null && msgList.size() > 0) {
                    addMessageList(msgList);
                }
            }
        });
    }

    private void checkGAskNewMsg() {
        Gask.getNotice(getActivity(), gameId, new BaseHttpQuery.BaseObjectHttpQueryCallback<Notice>() {
            @Override
            public void handleBaseObjectHttpQueryResult(int code, String errHint, Notice notice) {
                // The counts are applied only when code is 0 and a notice came back; otherwise
                // they keep their last values.
                if (code == 0 && notice != null) {
                    gAskInvitedMessage.unreadCount = notice.getNeedMeHelpCount();
                    gAskMyMessage.unreadCount = notice.getMyaskCount();
                    gAskRelatedMessage.unreadCount = notice.getMyansCount();

                    // True when any of the three counts is nonzero. HomeActivity gets a 1/0 flag,
                    // not a total.
                    boolean unread = gAskInvitedMessage.unreadCount == 0
                            && gAskMyMessage.unreadCount == 0
                            && gAskRelatedMessage.unreadCount == 0
                            ? false : true;

                    adapter.notifyDataSetChanged();

                    updateGAskMsgUnReadCount(unread ? 1 : 0);
                }
            }
        });
    }

    private void updateGAskMsgUnReadCount(int unread) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).askMsgUnread(unread);
        }
    }

    private ServiceChatApi.ChatMessageListener chatMessageListener = new ServiceChatApi.ChatMessageListener() {
        @Override
        public void onMessageReceived(ChatMessage msg) {
            updateMessage();
        }
    };

    private void addMessageList(List<ChatMessage> messages) {
        // Replaces the whole list, so a refresh never duplicates rows. The three Q&A rows follow
        // the conversations.
        adapter.clear();
        adapter.addAll(messages);
        adapter.addAll(Arrays.asList(gAskInvitedMessage, gAskMyMessage, gAskRelatedMessage));
    }

    private void goSystemMessageDetail(final String userId) {
        clearUnreadFlag(userId);
        SystemMsgActivity.go(getActivity());
    }

    private void goFriendRequestList(final String userId) {
        // Cleared on entry and again when the friend request screen calls back.
        clearUnreadFlag(userId);
        FriendReqFragment.go(getActivity(), new Callback() {
            @Override
            public void callback() {
                clearUnreadFlag(userId);
            }
        });

    }

    private void goCommentList(String userId) {
        // Remembered so that onActivityResult can clear this conversation's unread flag once the
        // list returns RESULT_OK.
        currentUserId = userId;
        CommentListFragment.go(this);
    }

    private void goPraiseList(String userId) {
        currentUserId = userId;
        PraiseListFragment.go(this);
    }

    private void contactUser(String userId) {
        clearUnreadFlag(userId);
        ServiceChatApi.contactUser(getActivity(), userId);
    }

    private void deleteTalk(final ChatMessage item) {
        ServiceChatApi.deleteTalk(getActivity(), item.userId, new GReqCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                updateMessage();
            }
        });
    }

    private void clearUnreadFlag(String userId) {
        ServiceChatApi.clearUnreadFlag(getActivity(), userId);
    }

    /**
     * Types 1, 4 and 5 open conversation screens, 6 to 8 the Q&A lists, 9 and 10 comments and
     * praise; any other type is ignored.
     */
    void onItemClicked(ChatMessage item) {
        PvLog.onEvent(this, "chatTo", PvLog.buildParams("toUserId", item.userId));
        switch (item.type) {
            case 1:
                goSystemMessageDetail(item.userId);
                break;
            case 4:
                contactUser(item.userId);
                break;
            case 5:
                goFriendRequestList(item.userId);
                break;
            case 6:
                Gask.goInvitedList(getActivity());
                break;
            case 7:
                Gask.goMyArticleList(getActivity());
                break;
            case 8:
                Gask.goRelatedArticleList(getActivity());
                break;
            case 9:
                goCommentList(item.userId);
                break;
            case 10:
                goPraiseList(item.userId);
                break;

            default:
                break;
        }
    }

    void onItemLongClicked(final ChatMessage item) {
        // Only contact conversations (type 4) get the card/delete menu.
        if (item.type != 4) return;

        OptionDialog.build(getActivity(), R.layout.dialog_message_menu)
                .text(R.id.tvTitle, item.subject)
                .onClickListener(R.id.btnViewCard, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyCardFragment_.go(getActivity(), item.userId, null, null);
                    }
                })
                .onClickListener(R.id.btnDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteTalk(item);
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        // ServiceChatApi holds both listeners, and they refer to this fragment, so both are
        // cleared before it is destroyed.
        ServiceChatApi.setMessageListener(null);
        ServiceChatApi.setChatWindowListener(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Unread flags are cleared only when the list screen returns RESULT_OK.
        if (resultCode != Activity.RESULT_OK) return;

        // comment list and praise list request codes
        if (requestCode == ActivityRequestCode.MESSAGE_CHECK_COMMENT_LIST
                || requestCode == ActivityRequestCode.MESSAGE_CHECK_PRAISE_LIST) {
            clearUnreadFlag(currentUserId);
        }
    }
}
