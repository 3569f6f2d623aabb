/*
 * A list adapter that turns a list of chat message entries into row views, picking a layout by
 * message kind (timestamp or system note, text, HTML, JSON card, voice, image) and by whether the
 * message is the user's own. getView decides whether a recycled row can be kept, builds a new row
 * and its view holder through the matching Init method when it cannot, and then fills the row
 * through the matching Update method only when the holder is bound to a different message. For own
 * messages, UpdateSendStatus shows the send state, and a message left in the sending state too
 * long is turned into a failure. Most user actions (avatar, image, voice, link, JSON buttons,
 * retry) are forwarded to the static ChatActivity.sChatActivity, so the adapter depends on that
 * activity being live while rows are shown.
 */
package com.dalrolor.iotplus.chat.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalrolor.iotplus.chat.ui.ChatActivity;
import com.dalrolor.iotplus.chat.ui.GChatFragmentManager;
import com.dalrolor.iotplus.chat.ui.SendImageConfirmActivity;
import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.controls.BitmapBoarderTransformation;
import com.dalrolor.iotplus.chat.ui.controls.CacheImageView;
import com.dalrolor.iotplus.chat.ui.controls.MessageBox;
import com.dalrolor.iotplus.chat.ui.entity.MessageInfo;
import com.dalrolor.iotplus.chat.ui.entity.MessageInfoViewHolder;
import com.dalrolor.iotplus.chat.ui.media.VoicePlayMediaPlayer;
import com.dalrolor.iotplus.chat.ui.task.ImageDownloadTask;
import com.dalrolor.iotplus.chat.ui.util.BitMapUtil;
import com.dalrolor.iotplus.chat.ui.util.CallbackHelper;
import com.dalrolor.iotplus.chat.ui.util.IChatRoomCallback;
import com.dalrolor.iotplus.chat.ui.util.MessageInfoUtil;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.iotplus.chat.ui.util.TimeStampUtil;
import com.dalrolor.mcommon.support.image.Image;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfoContainer;
import com.dalrolor.mcommon.xwidget.gif.GifView;
import com.dalrolor.mcommon.xwidget.spannable.SpannableTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天室聊天消息Item显示
 *
 */

public class MessageInfoAdapter extends BaseAdapter {

    /**
     * A clickable span that replaces each link in an HTML message. A tap does not open the URL; it
     * reports talk id, recipient and URL to the chat activity instead.
     */
    private static class MyURLSpan extends ClickableSpan {
        private String _url;
        private String _to;
        private String _talkId;

        /**
         * Argument order is talk id, recipient, URL; UpdateHtmlMsgCtrls passes the message's user
         * id as the recipient.
         */
        MyURLSpan(String talkId, String to, String url) {
            _url = url;
            _to = to;
            _talkId = talkId;
            Log.d("MessageInfoAdapter", "MyURLSpan MyURLSpan _url=" + _url + ", to=" + _to + ", talkId=" + _talkId);
        }

        @Override
        public void onClick(View widget) {
            Log.d("MessageInfoAdapter", "MyURLSpan onClick _url=" + _url);
            try {
                // Any exception is printed and swallowed, including the NullPointerException
                // thrown when no chat activity is set, so a link tap cannot crash the list.
                ChatActivity.sChatActivity.htmlClickReport(_talkId, _to, _url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private final String TAG = "MessageInfoAdapter";
    /**
     * 3000 * 100 = 300000 ms, i.e. five minutes; getView marks a message failed once it has stayed
     * in the sending state this long since it was first rendered.
     */
    private final long MAX_SEND_TIMEOUT = 3000 * 100;
    /**
     * Used to inflate row layouts and to convert dp to pixels for voice bubble widths.
     */
    Context context;
    /**
     * The backing list is held by reference, not copied, and getView writes status, timestamps and
     * text changes back into its entries.
     */
    List<MessageInfo> messages;
    /**
     * One transformation instance is shared by every image row loaded through Picasso.
     */
    BitmapBoarderTransformation transformation;

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged for the list to redraw
     * with the new entries.
     */
    public void setMessageList(List<MessageInfo> messages) {
        this.messages = messages;
    }

    public MessageInfoAdapter(Context context, List<MessageInfo> messages) {
        this.context = context;
        this.messages = messages;
        // The transformation is built once here with a fixed border setup and reused for every
        // thumbnail.
        this.transformation = new BitmapBoarderTransformation(0, 10, 0xffffffff);
    }

    @Override
    public int getCount() {
        // Requires a non-null list; the constructor and setMessageList store whatever is passed.
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when messages are inserted or
        // removed.
        return position;
    }

    private Drawable _default_bg_mine_draw = null;
    private Drawable _default_bg_draw = null;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shrinks the stored small width and height so the longer side fits bitWdith, keeping the
     * aspect ratio, and writes the result back into msgInfo, which is also returned. Example with
     * bitWdith 400: 800x600 gives scale 2 and 400x300; 300x900 with bitWdith 300 gives scale 3 and
     * 100x300; 401x300 gives scale 1.0025, so the width becomes 400 and the height is truncated to
     * 299.
     */
    public static MessageInfo GetScalSize(MessageInfo msgInfo, float bitWdith) {
        int width = msgInfo.getSmallWidth();
        int height = msgInfo.getSmallHeight();
        float scale = 1;
        // A square image takes this first branch, because the width counts as the longer side when
        // the two are equal; 500x500 against 400 becomes 400x400.
        if ((width >= height) && (width > bitWdith)) {
            scale = width / bitWdith;
        } else if (width < height) {
            if (height > bitWdith) {
                scale = height / bitWdith;
            }
        }
        // When neither branch applies, scale stays 1 and the division leaves the sizes unchanged,
        // so images already small enough are never enlarged.
        if (scale > 0) {
            width = (int) (width / scale);
            height = (int) (height / scale);
        }

        msgInfo.setSmallHeight(height);
        msgInfo.setSmallWidth(width);
        return msgInfo;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {
        // Text rows holding a big emotion have their margins zeroed and bubble background removed,
        // and the code never restores these. A recycled text row is therefore dropped when its
        // big-emotion state differs from the new message's.
        final MessageInfo messageInfo = messages.get(pos);
        if (convertView != null && ((MessageInfoViewHolder) convertView.getTag()).getData() != null) {
            if (((MessageInfoViewHolder) convertView.getTag()).getData().getMsgType() == MessageInfo.MSG_TEXT) {
                boolean isBigAction1 = EmotionInfoContainer.IsBigEmotion(((MessageInfoViewHolder) convertView.getTag()).getData().getMessage());
                boolean isBigAction2 = EmotionInfoContainer.IsBigEmotion(messageInfo.getMessage());
                if (isBigAction1 != isBigAction2) {
                    convertView = null;
                }
            }
        }

        // A new row is built when there is nothing to recycle, or the kind or ownership differs,
        // or the message is an image of either kind. Image rows are thus never reused, so an image
        // holder stays bound to the one message it was built for.
        if (convertView == null
                || messageInfo.getMsgType() != ((MessageInfoViewHolder) convertView.getTag()).getData().getMsgType()
                || messageInfo.isMine() != ((MessageInfoViewHolder) convertView.getTag()).getData()
                .isMine()
                || messageInfo.getMsgType() == MessageInfo.MSG_IMAGE
                || messageInfo.getMsgType() == MessageInfo.MSG_IMAGE_NEW) {

            MessageInfoViewHolder holder = new MessageInfoViewHolder();

            // Timestamp and system messages are checked first, so they use the system layout
            // whatever their msgType is, and only the message text view is bound for them.
            if (messageInfo.isTimestampMessage() || messageInfo.isSystemMessage()) {
                convertView = LayoutInflater.from(context).inflate(
                        ResourceHelper.getId(context, "R.layout.sdo_chat_item_system_message"), null);
                holder.setTxtMessage((SpannableTextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_message")));
            } else if (messageInfo.getMsgType() == MessageInfo.MSG_TEXT) {
                convertView = InitTxtMsgCtrls(messageInfo, holder);
            } else if (messageInfo.getMsgType() == MessageInfo.MSG_HTML) {
                convertView = InitHtmlMsgCtrls(messageInfo, holder);
            } else if (messageInfo.getMsgType() == MessageInfo.MSG_GSON) {
                convertView = InitGsonMsgCtrls(messageInfo, holder);
            } else if (messageInfo.getMsgType() == MessageInfo.MSG_VOICE_NEW || messageInfo.getMsgType() == MessageInfo.MSG_VOICE) {
                convertView = InitVoiceMsgCtrls(messageInfo, holder);
            } else if (messageInfo.getMsgType() == MessageInfo.MSG_IMAGE) {
                convertView = InitImgMsgCtrls(messageInfo, holder);
            } else if (messageInfo.getMsgType() == MessageInfo.MSG_IMAGE_NEW) {
                convertView = InitImgNewMsgCtrls(messageInfo, holder);
            } else {
                // A message of any other kind yields no row.
                return null;
            }
            // The holder is stored as the tag so the next recycle check can read which message the
            // row last showed.
            convertView.setTag(holder);
        }

        final MessageInfoViewHolder holder = (MessageInfoViewHolder) convertView.getTag();
        Log.d(TAG, "getview 01 talkId=" + messageInfo.getTalkId() + " m clickFlag=" + messageInfo.getClickFlag());
        // A new holder has null data, so it is always filled. A recycled row already bound to an
        // equal message skips all filling and keeps its existing listeners.
        if (holder.getData() == null || !holder.getData().equals(messageInfo)) {
            if (messageInfo.getMsgType() == MessageInfo.MSG_TEXT) {
                // Carriage returns are replaced with spaces in the list entry itself, not just in
                // the displayed text.
                messageInfo.setMessage(messageInfo.getMessage().replaceAll("\r", " "));
            }
            // Only rows whose Init method bound both a retry view and a progress view show send
            // state; JSON, timestamp and system rows skip this block.
            if (holder.getRetryView() != null && holder.getSendingBar() != null) {
                // The status is derived from the extra message data and the stored status, where 2
                // means sending and 1 means send failure.
                int status = MessageInfoUtil.getMsgStatus(messageInfo.getExternMsg(), messageInfo.getStatus());
                // 2: sending, 1: send failure
                if (status == 2) {
                    // The first render in the sending state stamps the current time. A later
                    // rebind measures elapsed time from that stamp, e.g. stamped at T and rebound
                    // at T + 301000 ms gives 301000 >= 300000, so the message becomes a failure
                    // and is saved to the database.
                    if (messageInfo.getFirstTimestamp() == 0) {
                        messageInfo.setFirstTimestamp(new Date().getTime());
                    } else {
                        // The timeout is checked only when this row is rebound, so a row that
                        // stays bound to the same message is not switched by time alone.
                        long elapsed = new Date().getTime() - messageInfo.getFirstTimestamp();
                        if (elapsed >= MAX_SEND_TIMEOUT) {
                            status = 1;
                            try {
                                ChatActivity.sChatActivity.SetStatusAndSaveToDB(messageInfo, status);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Log.d(TAG, "getview 02 dd=" + elapsed + ", status=" + status);
                    }
                    // Only the sending case writes the derived status back; for other derived
                    // values UpdateSendStatus works from the status already stored.
                    messageInfo.setStatus(status);
                }
                UpdateSendStatus(messageInfo, holder);
            }
            // Filling follows the same kind checks as construction. Only MSG_VOICE_NEW has an
            // Update step, so an MSG_VOICE row keeps its inflated layout with no user name, length
            // or click handler set.
            if (messageInfo.isTimestampMessage()) {
                String tmestring = TimeStampUtil.getMessageTimeString(messageInfo.getTimestamp());
                holder.getTxtMessage().setText(tmestring);
            } else if (messageInfo.isSystemMessage()) {
                holder.getTxtMessage().setText(messageInfo.getMessage());
            } else if (messageInfo.getMsgType() == MessageInfo.MSG_TEXT) {
                UpdateTxtMsgCtrls(messageInfo, holder);
            } else if (messageInfo.getMsgType() == MessageInfo.MSG_HTML) {
                UpdateHtmlMsgCtrls(messageInfo, holder);
            } else if (messageInfo.getMsgType() == MessageInfo.MSG_GSON) {
                UpdateGsonMsgCtrls(messageInfo, holder);
            } else if (messageInfo.getMsgType() == MessageInfo.MSG_VOICE_NEW) {
                UpdateVoiceMsgCtrls(messageInfo, holder);
            } else if (messageInfo.getMsgType() == MessageInfo.MSG_IMAGE) {
                UpdateImgMsgCtrls(messageInfo, holder);
            } else if (messageInfo.getMsgType() == MessageInfo.MSG_IMAGE_NEW) {
                UpdateImgNewMsgCtrls(messageInfo, holder);
            }
            // A long press on the bubble selects this message in the activity and opens the
            // options popup just below the pressed view. Returning false reports the press as not
            // consumed.
            if (holder.getImageClick() != null) {
                holder.getImageClick().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        int location[] = new int[2];
                        view.getLocationOnScreen(location);

                        ChatActivity.sChatActivity.setSelectMessage(messageInfo);
                        ChatActivity.sChatActivity.showItemOpt(view, 0, location[0], location[1] + view.getHeight());
                        return false;
                    }
                });
            }

            // The sender name is shown only for other people's messages in a room chat; it is
            // hidden in every other case.
            if (holder.getTxtUser() != null && ChatActivity.sChatActivity != null) {
                if (ChatActivity.sChatActivity.getChatKind() == ChatActivity.CHAT_IN_ROOM && !messageInfo.isMine()) {
                    holder.getTxtUser().setVisibility(View.VISIBLE);
                } else if (messageInfo.isMine()) {
                    holder.getTxtUser().setVisibility(View.GONE);
                } else {
                    holder.getTxtUser().setVisibility(View.GONE);
                }
            }

            if (holder.getTxtIcon() != null) {

                // The user id is captured now, while the own/other check below reads the holder's
                // data when the click happens.
                final String userId = messageInfo.getUserId();
                holder.getTxtIcon().setUrl(context, messageInfo.getIconUrl());
                // Avatar taps are ignored without an activity or while the options popup is open.
                // Otherwise the selection is reported, and for another user in a room chat a new
                // ChatActivity is opened with that user id as userName.
                holder.getTxtIcon().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (ChatActivity.sChatActivity == null) {
                            return;
                        }
                        if (ChatActivity.sChatActivity.getItemOpt().isShowing()) {
                            return;
                        }
                        Log.d(TAG, "getTxtIcon# url=" + messageInfo.getIconUrl() + ",userid=" + messageInfo.getUserId());
                        try {
                            Chat.userIconSelectedNotify(ChatActivity.sChatActivity
                                    .getApplicationContext(), messageInfo.getUserId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!holder.getData().isMine()) {
                            if (ChatActivity.sChatActivity.getChatKind() == ChatActivity.CHAT_IN_ROOM) {
                                Intent i = new Intent(ChatActivity.sChatActivity,
                                        ChatActivity.class);
                                i.putExtra("userName", userId);
                                ChatActivity.sChatActivity.startActivity(i);
                            }
                        }
                    }
                });
            }
            // Binding the message last is what lets the equals check above skip refilling when the
            // same message is drawn again.
            holder.setData(messageInfo);
        }

        return convertView;
    }

    /**
     * Fills an MSG_IMAGE_NEW row: sender name, a tap that opens the preview, and the thumbnail
     * loaded through Picasso with the shared border transformation.
     */
    private void UpdateImgNewMsgCtrls(final MessageInfo msg, final MessageInfoViewHolder holder) {
        holder.getTxtUser().setText(msg.getUser());
        holder.getImageClick().setOnClickListener(new View.OnClickListener() {
            // The activity is captured weakly when the listener is made, and the tap is dropped
            // once it has been collected. The calls themselves still go through the static
            // activity field.
            WeakReference<Activity> _activity = new WeakReference<>(ChatActivity.sChatActivity);

            @Override
            public void onClick(View v) {
                try {
                    if (_activity.get() == null) {
                        Log.w(TAG, "initialui 1 weak");
                        return;
                    }
                    if (ChatActivity.sChatActivity.getItemOpt().isShowing()) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ShowImagePreview(msg);
            }
        });
        if (FileExist(msg.getMediaFileThumbPath())) {
            Log.d(TAG, "## guid=media, guid=" + msg.getItemGuid() + ", mediafile=" + msg.getMediaFilePath());

            ViewGroup.LayoutParams lp = holder.getImageView().getLayoutParams();
            lp.height = msg.getSmallHeight();
            lp.width = msg.getSmallWidth();
            holder.getImageView().setLayoutParams(lp);

            Picasso.with(ChatActivity.sChatActivity)
                    .load("file://" + msg.getSmallUrl())
                    .resize(lp.width, lp.height)
                    .transform(transformation)
                    .into(holder.getImageView());
        } else {
            Picasso.with(ChatActivity.sChatActivity)
                    .load(msg.getSmallUrl())
                    .transform(transformation)
                    .into(holder.getImageView());
        }
    }

    /**
     * Fills an MSG_IMAGE row. A present media file is decoded synchronously on the UI thread;
     * otherwise a thumbnail is requested, and onSuccess decodes from the same media file path into
     * the captured holder.
     */
    private void UpdateImgMsgCtrls(final MessageInfo msg, final MessageInfoViewHolder holder) {
        holder.getTxtUser().setText(msg.getUser());
        File file = new File(msg.getMediaFilePath());
        if (file.exists()) {
            holder.getImageView().setImageBitmap(ImageDownloadTask
                    .GetFileBitmap(msg.getMediaFilePath()));
        } else {
            IChatRoomCallback callback = new IChatRoomCallback() {

                @Override
                public void onSuccess(Bundle bundle) {
                    holder.getImageView().setImageBitmap(ImageDownloadTask
                            .GetFileBitmap(msg.getMediaFilePath()));
                }

                @Override
                public void onFail(int ret, String msg, Bundle bundle) {
                    // The failure dialog gets the service's return code and message unchanged.
                    MessageBox.show(ChatActivity.sChatActivity, "", ret, msg);
                }
            };
            // The thumbnail is requested by media id, or by the message text when no media id is
            // set.
            String mediaid = msg.getMediaId();
            if (mediaid != null) {
                Chat.getThumbNail(ChatActivity.sChatActivity, new CallbackHelper(
                        ChatActivity.sChatActivity, callback).newGetThumbNailCallback(), mediaid);
            } else {
                Chat.getThumbNail(ChatActivity.sChatActivity, new CallbackHelper(
                        ChatActivity.sChatActivity, callback).newGetThumbNailCallback(),
                        msg.getMessage());
            }
        }
    }

    /**
     * Fills a text row: sender name, message text, and a GIF cover in place of the text when the
     * message is a known GIF emotion key.
     */
    private void UpdateTxtMsgCtrls(final MessageInfo msg, final MessageInfoViewHolder holder) {
        holder.getTxtUser().setText(msg.getUser());

        // This repeats the big-emotion change from InitTxtMsgCtrls, which is harmless because
        // getView keeps recycled rows only when their big-emotion state matches.
        if (holder.getImageClick() != null && EmotionInfoContainer.IsBigEmotion(msg.getMessage())) {
            if (holder.getTxtMessage() != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getTxtMessage().getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                holder.getTxtMessage().setLayoutParams(layoutParams);
            }
            Log.d(TAG, "get view 2 setbg msg=" + msg.getMessage());

            ((LinearLayout) holder.getImageClick()).setBackgroundResource(0);
        }
        SpannableTextView spanttv = (SpannableTextView) holder.getTxtMessage();
        spanttv.setText(msg.getMessage());
        // The whole message text has to equal a key in the global GIF map. The text view is then
        // hidden and the GIF area shows only the cover frame.
        if (EmotionInfoContainer.mapGifEmotionInfoGlobal.get(msg.getMessage()) != null) {
            spanttv.setVisibility(View.GONE);
            holder.getGifArea().setVisibility(View.VISIBLE);
            holder.getGifView().setGifImageType(GifView.GifImageType.COVER);
            holder.getGifView().setGifImage(EmotionInfoContainer.mapGifEmotionInfoGlobal.get(msg.getMessage()));
            holder.getGifView().showCover();

            final GifView gif = holder.getGifView();
            // Tapping the GIF itself hands this GifView to the activity as the one to play.
            holder.getGifView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatActivity.sChatActivity.setPlayingGif(gif);
                }
            });
            // Tapping the surrounding area opens the send-confirm dialog, passing the GIF's
            // resource value from the map as imageRes.
            holder.getGifArea().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SendImageConfirmActivity is a dialog fragment, shown through its manager
                    Bundle args = new Bundle();
                    args.putInt("imageRes",
                            EmotionInfoContainer.mapGifEmotionInfoGlobal.get(msg.getMessage()));
                    GChatFragmentManager.ShowSendImageConfirmActivity(ChatActivity.sChatActivity, args);
                }
            });

        }
    }

    /**
     * Renders an HTML message. Every link is turned into a MyURLSpan so that taps are reported
     * rather than opened.
     */
    private void UpdateHtmlMsgCtrls(final MessageInfo msg, final MessageInfoViewHolder holder) {
        Log.d(TAG, "getview clickFlag=" + msg.getClickFlag() + ", talkId=" + msg.getTalkId());
        SpannableTextView spanttv = (SpannableTextView) holder.getTxtMessage();
        // The flag passed is true for every click flag except 1.
        spanttv.setNoSpannalbel((msg.getClickFlag() != 1));
        holder.getTxtUser().setText(msg.getUser());
        Spanned html = Html.fromHtml(msg.getMessage());
        // All spans are cleared from the copy, including styling such as bold, and only the links
        // are added back over their original ranges. Example: <a href="u">go</a> now gives the
        // text "go now" with one MyURLSpan over characters 0 to 2.
        if (html instanceof Spannable) {

            int srcLen = html.length();
            Spannable srcSpan = (Spannable) html;
            URLSpan[] Urlspans = srcSpan.getSpans(0, srcLen, URLSpan.class);
            SpannableStringBuilder builder = new SpannableStringBuilder
                    (html);
            builder.clearSpans();
            for (int i = 0, len = Urlspans.length; i < len; i++) {
                URLSpan urlspan = Urlspans[i];
                MyURLSpan
                        spannable = new MyURLSpan(msg.getTalkId(), msg.getUserId(), urlspan.getURL());
                int iStart = srcSpan.getSpanStart(urlspan);
                int iEnd = srcSpan.getSpanEnd(urlspan);
                builder.setSpan(spannable, iStart, iEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.getTxtMessage().setText(builder);
        } else {
            holder.getTxtMessage().setText(html);
        }

        // Without LinkMovementMethod the TextView would not deliver taps to the clickable spans.
        holder.getTxtMessage().setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Renders a JSON message: the content field is shown as HTML, and an arg field wires the
     * confirm and cancel buttons.
     */
    private void UpdateGsonMsgCtrls(final MessageInfo msg, final MessageInfoViewHolder holder) {
        holder.getTxtUser().setText(msg.getUser());

        Gson gs = new Gson();
        JsonObject object = gs.fromJson(msg.getMessage(), JsonObject.class);
        if (object.has("content")) {
            Spanned html = Html.fromHtml(object.get("content").getAsString());
            holder.getTxtMessage().setText(html);
        }
        // Button presses are posted to the activity's handler as what 1 for confirm and what 2 for
        // cancel, each carrying the arg string as obj.
        final Handler handler = ChatActivity.getGsonMessageHandler();
        if (object.has("arg") && handler != null) {
            final String arg1 = object.get("arg").getAsString();
            holder.getGsonConfirm().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = arg1;
                    handler.sendMessage(msg);
                }
            });

            holder.getGsonCancel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = arg1;
                    handler.sendMessage(msg);
                }
            });
        } else {
            // With no arg or no handler, both listeners are cleared, so the buttons do nothing for
            // this message.
            holder.getGsonConfirm().setOnClickListener(null);
            holder.getGsonCancel().setOnClickListener(null);
        }
    }

    /**
     * Fills a voice row: length label, unread marker, a bubble width that grows with length, and
     * the tap that plays the clip.
     */
    private void UpdateVoiceMsgCtrls(final MessageInfo messageInfo, final MessageInfoViewHolder holder) {
        holder.getTxtUser().setText(messageInfo.getUser());
        if (messageInfo.getVoiceLong() > 0) {
            holder.getVoiceLong().setVisibility(View.VISIBLE);
            holder.getVoiceLong().setText(messageInfo.getVoiceLong() + "'");
            // The unread marker is shown only for other people's unread clips. When the length is
            // 0 or less, the label is hidden and the status view is shown instead.
            if (!messageInfo.isMine() && messageInfo.isUnread()) {
                holder.getStatusView().setVisibility(View.VISIBLE);
            } else {
                holder.getStatusView().setVisibility(View.GONE);
            }
            LinearLayout clickArea = (LinearLayout) holder.getImageClick();
            // Width is 76dp plus a share of the 110dp gap, proportional to the length out of 60,
            // in integer pixels. At density 1 a 30 second clip gives 110 * 30 / 60 = 55 and a
            // minimum width of 131 px; a 60 second clip gives 186 px.
            int max = BitMapUtil.dip2px(context, 186);
            int min = BitMapUtil.dip2px(context, 76);
            int extraWidth = (max - min) * messageInfo.getVoiceLong() / 60;
            int baseWidth = BitMapUtil.dip2px(context, 76);
            Log.d(TAG, "o v.width=" + (extraWidth) + ", vocielong=" + messageInfo.getVoiceLong() + ", ");
            clickArea.setMinimumWidth(baseWidth + extraWidth);
        } else {
            holder.getVoiceLong().setVisibility(View.GONE);
            holder.getStatusView().setVisibility(View.VISIBLE);
        }
        holder.getVoiceView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The previous read flag is saved before the message is marked read. The marking
                // happens even if the popup check below then drops the tap.
                final int readFlag = messageInfo.getReadFlag();
                messageInfo.setReadFlag(MessageInfo.MSG_READ_FLAG);
                if (ChatActivity.sChatActivity.getItemOpt().isShowing()) {
                    return;
                }
                VoicePlayMediaPlayer.CompletionCallback completionCallback = new VoicePlayMediaPlayer.CompletionCallback() {
                    @Override
                    public void onCompletion(MessageInfo msg) {
                        try {
                            ChatActivity.sChatActivity.ModifiedVoiceStatus(msg, MessageInfo.VOICE_STOP);
                            // When the clip was unread before this tap (flag 0), finishing it
                            // starts the next clip through the activity, so unread clips play one
                            // after another.
                            if (readFlag == 0) {
                                ChatActivity.sChatActivity.startPlayingNext(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStop(MessageInfo msg) {
                        try {
                            ChatActivity.sChatActivity.ModifiedVoiceStatus(msg, MessageInfo.VOICE_STOP);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // A local file is played directly and the returned status is passed to the
                // activity; otherwise the activity plays the clip from the network.
                if (new File(messageInfo.getMediaFilePath()).exists()) {
                    try {
                        int status = VoicePlayMediaPlayer.startPlaying(messageInfo,
                                completionCallback
                        );
                        ChatActivity.sChatActivity.ModifiedVoiceStatus(messageInfo, status);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ChatActivity.sChatActivity.PlayNetworkVoiceFile(messageInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                IChatRoomCallback callback = new IChatRoomCallback() {

                    @Override
                    public void onSuccess(Bundle bundle) {
                    }

                    @Override
                    public void onFail(int ret, String msg, Bundle bundle) {
                        MessageBox.show(ChatActivity.sChatActivity, "", ret, msg);
                    }
                };

                // The read state is then reported to the service for this user and talk id.
                // Success needs no action, and failures are shown in a dialog.
                Chat.setAudioReadFlag(ChatActivity.sChatActivity, new CallbackHelper(
                        ChatActivity.sChatActivity, callback, false).newAudioReadFlagCallback(),
                        messageInfo
                                .getUserId(), messageInfo.getTalkId());
            }
        });
    }

    /**
     * Inflates the own or other picture layout and binds the image, click area and send-progress
     * views.
     */
    private View InitImgNewMsgCtrls(final MessageInfo msg, final MessageInfoViewHolder holder) {
        View convertView;
        if (msg.isMine()) {

            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getId
                    (context, "R.layout.sdo_chat_item_pic_to"), null);
        } else {
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getId
                    (context, "R.layout.sdo_chat_item_pic_from"), null);
        }
        holder.setTxtIcon((CacheImageView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_icon")));
        holder.setTxtUser((TextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_user")));
        holder.setImageView((ImageView) convertView.findViewById(ResourceHelper.getId(context, "R.id.chatting_content_iv")));
        holder.setImageClick(convertView.findViewById(ResourceHelper.getId(context, "R.id.chatting_click_area")));
        holder.setRetryView((ImageView) convertView.findViewById(ResourceHelper.getId(context, "R.id.send_message_again")));
        holder.setSendingBar(convertView.findViewById(ResourceHelper.getId(context, "R.id.send_message_progress")));
        holder.setSendingBarBg((ImageView) convertView.findViewById(ResourceHelper.getId(context, "R.id.chatting_pic_progress_bg")));
        holder.setSendingBarTxt((TextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.send_progress_txt")));

        // Setting the minimum and maximum sizes to the same known thumbnail size fixes the image
        // view at that size before the bitmap arrives. The progress background is made at least as
        // wide.
        if (msg.getSmallHeight() > 0 && msg.getSmallWidth() > 0) {
            holder.getImageView().setMaxWidth(msg.getSmallWidth());
            holder.getImageView().setMaxHeight(msg.getSmallHeight());

            holder.getImageView().setMinimumWidth(msg.getSmallWidth());
            holder.getImageView().setMinimumHeight(msg.getSmallHeight());
            Log.d(TAG, "ttt 2  msg_image width=" + msg.getSmallWidth() + ", height=" + msg.getSmallHeight());
            if (holder.getSendingBarBg() != null) {

                Log.d(TAG, "ttt msg_image_new width=" + msg.getSmallWidth());
                holder.getSendingBarBg().setMinimumWidth(msg.getSmallWidth());
            }
        }

        return convertView;
    }

    /**
     * Builds the same row as InitImgNewMsgCtrls, with the same layouts, views and sizing; the two
     * differ only in log text.
     */
    private View InitImgMsgCtrls(final MessageInfo msg, final MessageInfoViewHolder holder) {
        View convertView;
        if (msg.isMine()) {

            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getId
                    (context, "R.layout.sdo_chat_item_pic_to"), null);
        } else {
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getId
                    (context, "R.layout.sdo_chat_item_pic_from"), null);
        }
        holder.setTxtIcon((CacheImageView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_icon")));
        holder.setTxtUser((TextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_user")));
        holder.setImageView((ImageView) convertView.findViewById(ResourceHelper.getId(context, "R.id.chatting_content_iv")));
        holder.setImageClick(convertView.findViewById(ResourceHelper.getId(context, "R.id.chatting_click_area")));
        holder.setRetryView((ImageView) convertView.findViewById(ResourceHelper.getId(context, "R.id.send_message_again")));
        holder.setSendingBar(convertView.findViewById(ResourceHelper.getId(context, "R.id.send_message_progress")));
        holder.setSendingBarBg((ImageView) convertView.findViewById(ResourceHelper.getId(context, "R.id.chatting_pic_progress_bg")));
        holder.setSendingBarTxt((TextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.send_progress_txt")));

        if (msg.getSmallHeight() > 0 && msg.getSmallWidth() > 0) {

            holder.getImageView().setMaxWidth(msg.getSmallWidth());
            holder.getImageView().setMaxHeight(msg.getSmallHeight());

            holder.getImageView().setMinimumWidth(msg.getSmallWidth());
            holder.getImageView().setMinimumHeight(msg.getSmallHeight());
            Log.d(TAG, "ttt 3 msg_image width=" + msg.getSmallWidth() + ", height=" + msg.getSmallHeight());
            if (holder.getSendingBarBg() != null) {
                holder.getSendingBarBg().setMinimumWidth(msg.getSmallWidth());
            }
        }

        return convertView;
    }

    /**
     * Voice rows bind no message text view. The play target and the long-press area are the same
     * layout_message1 view, so one bubble both plays the clip and opens the options popup.
     */
    private View InitVoiceMsgCtrls(final MessageInfo msg, final MessageInfoViewHolder holder) {
        View convertView;
        if (msg.isMine()) {

            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getId
                    (context, "R.layout.sdo_chat_item_voice_to"), null);
        } else {
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getId
                    (context, "R.layout.sdo_chat_item_voice_from"), null);
        }
        holder.setTxtIcon((CacheImageView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_icon")));
        holder.setTxtUser((TextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_user")));
        holder.setVoiceLong((TextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.chatting_content_itv")));
        holder.setVoiceView(convertView.findViewById(ResourceHelper.getId(context, "R.id.layout_message1")));
        holder.setStatusView((ImageView) convertView.findViewById(ResourceHelper.getId(context, "R.id.chatting_state_iv")));
        holder.setVoiceAnimView((ImageView) convertView.findViewById(ResourceHelper.getId(context, "R.id.chatting_voice_anim")));
        holder.setVoiceContent((TextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.chatting_voice_play_anim_tv")));
        holder.setImageClick(convertView.findViewById(ResourceHelper.getId(context, "R.id.layout_message1")));
        holder.setRetryView((ImageView) convertView.findViewById(ResourceHelper.getId(context, "R.id.send_message_again")));
        holder.setSendingBar(convertView.findViewById(ResourceHelper.getId(context, "R.id.send_message_progress")));

        return convertView;
    }

    /**
     * JSON rows get no retry or progress view, so getView shows no send state for them.
     */
    private View InitGsonMsgCtrls(final MessageInfo msg, final MessageInfoViewHolder holder) {
        View convertView;
        if (msg.isMine()) {

            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getId(context, "R.layout.sdo_chat_gson_to"), null);
        } else {
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getId(context, "R.layout.sdo_chat_gson_from"), null);
        }
        holder.setTxtIcon((CacheImageView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_icon")));
        holder.setTxtUser((TextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_user")));
        holder.setTxtMessage((SpannableTextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_message")));
        holder.setImageClick(convertView.findViewById(ResourceHelper.getId(context, "R.id.layout_message")));

        holder.setGifArea(convertView.findViewById(ResourceHelper.getId(context, "R.id.chatting_gif_area")));
        holder.setGifView((GifView) convertView.findViewById(ResourceHelper.getId(context, "R.id.chatting_gif_iv")));

        holder.setGsonConfirm((TextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.btn_confirm")));
        holder.setGsonCancel((TextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.btn_cancel")));
        return convertView;
    }

    /**
     * HTML and text share the same layouts. For own messages the bubble is layout_message, for
     * others it is layout_message1.
     */
    private View InitHtmlMsgCtrls(final MessageInfo msg, final MessageInfoViewHolder holder) {
        View convertView;
        if (msg.isMine()) {

            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getId(context, "R.layout.sdo_chat_item_to"), null);
        } else {
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getId(context, "R.layout.sdo_chat_item_from"), null);

        }
        holder.setTxtIcon((CacheImageView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_icon")));
        holder.setTxtUser((TextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_user")));
        holder.setTxtMessage((SpannableTextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_message")));
        if (msg.isMine()) {
            holder.setImageClick(convertView.findViewById(ResourceHelper.getId(context, "R.id.layout_message")));
        } else {
            holder.setImageClick(convertView.findViewById(ResourceHelper.getId(context, "R.id.layout_message1")));
        }
        holder.setRetryView((ImageView) convertView.findViewById(ResourceHelper.getId(context, "R.id.send_message_again")));
        holder.setSendingBar(convertView.findViewById(ResourceHelper.getId(context, "R.id.send_message_progress")));
        return convertView;
    }

    /**
     * Like InitHtmlMsgCtrls, but it also binds the GIF views.
     */
    private View InitTxtMsgCtrls(final MessageInfo msg, final MessageInfoViewHolder holder) {
        View convertView;
        if (msg.isMine()) {

            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getId(context, "R.layout.sdo_chat_item_to"), null);
        } else {
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getId(context, "R.layout.sdo_chat_item_from"), null);

        }
        holder.setTxtIcon((CacheImageView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_icon")));
        holder.setTxtUser((TextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_user")));
        holder.setTxtMessage((SpannableTextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_message")));
        if (msg.isMine()) {
            holder.setImageClick(convertView.findViewById(ResourceHelper.getId(context, "R.id.layout_message")));
        } else {
            holder.setImageClick(convertView.findViewById(ResourceHelper.getId(context, "R.id.layout_message1")));
        }
        holder.setGifArea(convertView.findViewById(ResourceHelper.getId(context, "R.id.chatting_gif_area")));
        holder.setGifView((GifView) convertView.findViewById(ResourceHelper.getId(context, "R.id.chatting_gif_iv")));
        holder.setRetryView((ImageView) convertView.findViewById(ResourceHelper.getId(context, "R.id.send_message_again")));
        holder.setSendingBar(convertView.findViewById(ResourceHelper.getId(context, "R.id.send_message_progress")));
        // For a big emotion, the text margins are zeroed and the bubble background is removed so
        // the large emotion is drawn without a frame.
        if (holder.getImageClick() != null && EmotionInfoContainer.IsBigEmotion(msg.getMessage())) {
            if (holder.getTxtMessage() != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getTxtMessage().getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                holder.getTxtMessage().setLayoutParams(layoutParams);
            }
            Log.d(TAG, "get view setbg 1 msg=" + msg.getMessage());

            ((LinearLayout) holder.getImageClick()).setBackgroundResource(0);
        }
        return convertView;
    }

    /**
     * Collects every image message of either kind in list order, for a gallery.
     */
    private ArrayList<Image> getImageList() {
        ArrayList<Image> result = new ArrayList<Image>();

        for (MessageInfo msg : messages) {
            if (msg.getMsgType() == MessageInfo.MSG_IMAGE_NEW
                    || msg.getMsgType() == MessageInfo.MSG_IMAGE) {
                Image img = new Image();
                File file = new File(msg.getLargeUrl());
                if (FileExist(msg.getLargeUrl())) {
                    img.url = "file://" + msg.getLargeUrl();
                    img.smallUrl = "file://" + msg.getSmallUrl();
                    img.smallHeight = msg.getSmallHeight();
                    img.smallWidth = msg.getSmallWidth();
                    img.timestamp = msg.getTimestamp();
                    Log.d(TAG, "## getImageList paht=" + img.url);
                } else {
                    img.url = msg.getLargeUrl();
                    img.smallUrl = msg.getSmallUrl();
                    img.smallHeight = msg.getSmallHeight();
                    img.smallWidth = msg.getSmallWidth();
                    img.timestamp = msg.getTimestamp();
                }
                result.add(img);
            }

        }
        return result;
    }

    /**
     * Formats a time as 24-hour hour and minute in the default locale and time zone, e.g. 14:05. A
     * new formatter is made on each call, so no formatter state is shared.
     */
    String getMyMessageTimeString(Date personDate) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(personDate);
    }

    /**
     * Opens the image for guid from dalrolor/chatroom/<guid>.jpg on external storage. When the file
     * is missing, it is fetched first with getMedia type 3. A storage error shows code -1005 and
     * stops.
     */
    public void showPic(String guid) {
        String savePath;
        try {
            // getCanonicalPath can throw IOException; that case shows error code -1005 and returns
            // before any file work.
            savePath = Environment.getExternalStorageDirectory().getCanonicalPath() + "/dalrolor/chatroom/" + guid + ".jpg";
        } catch (Exception e) {
            MessageBox.show(ChatActivity.sChatActivity, "", -1005, "获取存储卡失败");
            return;
        }
        final File file = new File(savePath);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(Uri.fromFile(file), "image/*");
            ChatActivity.sChatActivity.startActivity(intent);
        } else {
            IChatRoomCallback callback = new IChatRoomCallback() {

                // After a successful fetch, the viewer is opened on the path computed before the
                // request.
                @Override
                public void onSuccess(Bundle bundle) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                    ChatActivity.sChatActivity.startActivity(intent);
                }

                @Override
                public void onFail(int ret, String msg, Bundle bundle) {
                    MessageBox.show(ChatActivity.sChatActivity, "", ret, msg);
                }
            };
            Chat.getMedia(ChatActivity.sChatActivity, new CallbackHelper(
                            ChatActivity.sChatActivity, callback).newGetMediaCallback(), guid,
                    3);
        }
    }

    /**
     * Any exception yields false; a null name makes the File constructor throw
     * NullPointerException, so FileExist(null) returns false.
     */
    boolean FileExist(String filename) {
        try {
            File f = new File(filename);
            return f.exists();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Shows the stored status on the row's retry and progress views. The progress text and
     * background exist only on image rows, hence their null checks. Statuses other than the three
     * cases leave the views as they are.
     */
    public void UpdateSendStatus(final MessageInfo msgInfo, final MessageInfoViewHolder holder) {

        Log.d(TAG, "UpdateSendStatus status=" + msgInfo.getStatus() + ", msgtype=" + msgInfo.getMsgType() + ", guid=" + msgInfo.getItemGuid() + ",extrainfo=" + msgInfo.getExternMsg() + ",msg=" + msgInfo.getMessage() + ",w=" + msgInfo.getSmallWidth() + ",h=" + msgInfo.getSmallHeight());
        switch (msgInfo.getStatus()) {
            case MessageInfo.MSG_SEND_SUCCESS:
                holder.getRetryView().setVisibility(View.GONE);
                holder.getSendingBar().setVisibility(View.GONE);
                if (holder.getSendingBarTxt() != null) {
                    holder.getSendingBarTxt().setVisibility(View.GONE);
                }
                if (holder.getSendingBarBg() != null) {

                    holder.getSendingBarBg().setVisibility(View.GONE);
                }
                break;
            case MessageInfo.MSG_SENDING:
                holder.getRetryView().setVisibility(View.GONE);
                holder.getSendingBar().setVisibility(View.VISIBLE);

                if (holder.getSendingBarTxt() != null) {

                    holder.getSendingBarTxt().setVisibility(View.VISIBLE);
                    // The progress text is shown, but empty.
                    holder.getSendingBarTxt().setText("");
                }
                if (holder.getSendingBarBg() != null) {

                    holder.getSendingBarBg().setVisibility(View.VISIBLE);
                }
                break;
            case MessageInfo.MSG_SEND_FAILURE:
                Log.d(TAG, "## MSG_SEND_FAILURE");
                // A retry sends the content again by kind (the text, the image file, or the voice
                // file with its length) and then deletes the failed entry by talk id. Other kinds,
                // such as HTML or MSG_VOICE, have no branch, so the tap does nothing for them.
                holder.getRetryView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Log.d(TAG, "## UpdateSendStatus onClick");
                        if (msgInfo.getMsgType() == MessageInfo.MSG_TEXT) {
                            Log.d(TAG, "## 01 mediafilepaht=" + msgInfo.getMessage() + ",talk=" + msgInfo.getTalkId());
                            ChatActivity.sChatActivity.sendTextMessage(true, msgInfo.getMessage());
                            ChatActivity.sChatActivity.DelMessageInfo(msgInfo.getTalkId());
                        } else if (msgInfo.getMsgType() == MessageInfo.MSG_IMAGE
                                || msgInfo.getMsgType() == MessageInfo.MSG_IMAGE_NEW) {
                            Log.d(TAG, "## 02 mediafilepaht=" + msgInfo.getMediaFilePath() + ",talk=" + msgInfo.getTalkId());
                            ChatActivity.sChatActivity.sendImageMessage(msgInfo.getMediaFilePath());
                            ChatActivity.sChatActivity.DelMessageInfo(msgInfo.getTalkId());
                        } else if (msgInfo.getMsgType() == MessageInfo.MSG_VOICE_NEW) {
                            Log.d(TAG, "## 03 mediafilepaht=" + msgInfo.getMediaFilePath() + ",talk=" + msgInfo.getTalkId());
                            ChatActivity.sChatActivity.sendVoiceMessage(msgInfo.getVoiceLong(), msgInfo.getMediaFilePath());
                            ChatActivity.sChatActivity.DelMessageInfo(msgInfo.getTalkId());
                        }
                    }
                });

                holder.getRetryView().setVisibility(View.VISIBLE);
                holder.getSendingBar().setVisibility(View.GONE);
                if (holder.getSendingBarTxt() != null) {

                    holder.getSendingBarTxt().setVisibility(View.GONE);
                }
                if (holder.getSendingBarBg() != null) {

                    holder.getSendingBarBg().setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Delegates to the activity and prints any exception, including the one raised when no
     * activity is set.
     */
    private void ShowImagePreview(final MessageInfo msg) {
        try {
            ChatActivity.sChatActivity.ShowImagePreview(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
