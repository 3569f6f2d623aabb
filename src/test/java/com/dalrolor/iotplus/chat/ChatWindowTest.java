package com.dalrolor.iotplus.chat;

import static com.dalrolor.iotplus.chat.ChatTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalrolor.iotplus.chat.ChatTestSupport.Result;
import com.dalrolor.iotplus.chat.ui.ChatActivity;
import com.dalrolor.iotplus.chat.ui.SendImageConfirmActivity;
import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.entity.MessageInfo;
import com.dalrolor.mcommon.support.image.selector.ImageSelectorFragment;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfoContainer;
import com.dalrolor.mcommon.xwidget.spannable.SpannableEditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import stub.HttpStub;
import stub.chat.ChatMediaStub;
import stub.chat.ChatPeer;
import stub.chat.ChatSessionStub;

/** The private chat window, opened through Chat.open, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChatWindowTest {

    private Application app;
    private String me;
    private String other;
    private ChatPeer peer;
    private ActivityController<ChatActivity> window;

    @Before
    public void setUp() throws Exception {
        HttpStub.start();
        ChatSessionStub.install();
        ChatMediaStub.install();
        app = RuntimeEnvironment.getApplication();
        Chat.initialize(app, null, "1314", "chat-key", new Bundle());
        me = "w" + System.nanoTime();
        other = "v" + System.nanoTime();
        ChatSessionStub.acceptTicket(me, "ticket-" + me);
        Result r = new Result();
        Bundle b = new Bundle();
        b.putString("ticket", "ticket-" + me);
        Chat.login(app, r::set, 0, me, b);
        assertEquals(0, await(r).code);
        ChatSessionStub.acceptTicket(other, "ticket-" + other);
        peer = new ChatPeer("1314-0-" + other, "ticket-" + other);
    }

    @After
    public void tearDown() throws Exception {
        if (window != null) {
            window.pause().stop().destroy();
        }
        peer.close();
        Chat.destroy();
    }

    private ChatActivity open() {
        Result opened = new Result();
        Bundle b = new Bundle();
        b.putString("userId", other);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Chat.open(host, opened::set, "5", b);
        assertEquals(0, await(opened).code);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        window = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible();
        return window.get();
    }

    private <T extends View> T view(Activity a, String name) {
        return a.findViewById(ResourceHelper.getId(a, "R.id." + name));
    }

    private ListView list(ChatActivity a) {
        return view(a, "lv_room_list");
    }

    private int find(ChatActivity a, String message) {
        ListAdapter ad = list(a).getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            if (message.equals(((MessageInfo) ad.getItem(i)).getMessage())) {
                return i;
            }
        }
        return -1;
    }

    private void send(ChatActivity a, String text) {
        SpannableEditText et = view(a, "chatting_content_et");
        et.append(text);
        view(a, "chatting_send_btn").performClick();
    }

    /** Long-presses the bubble of a message and touches an entry of its menu. */
    private void menu(ChatActivity a, String message, String entry) {
        ListView lv = list(a);
        int pos = find(a, message);
        View row = lv.getAdapter().getView(pos, null, lv);
        View bubble = row.findViewById(ResourceHelper.getId(a, "R.id.layout_message"));
        if (bubble == null) {
            bubble = row.findViewById(ResourceHelper.getId(a, "R.id.layout_message1"));
        }
        bubble.performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(ResourceHelper.getId(a, "R.id." + entry)).performClick();
    }

    @Test
    public void privateChatSendsReceivesCopiesDeletesAndKeepsHistory() throws Exception {
        ChatActivity a = open();

        send(a, "hello");
        Map<String, Object> got = peer.nextTalk(15);
        assertEquals("hello", got.get("message"));
        assertEquals(1, got.get("messageType"));

        // an emotion from the panel goes into the input and out with the text
        view(a, "chatting_smiley_btn").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView grid = findGrid(view(a, "chatting_emotion_panel"));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        view(a, "chatting_send_btn").performClick();
        Map<String, Object> emotion = peer.nextTalk(15);
        String emotionText = (String) emotion.get("message");
        assertTrue(emotionText, emotionText.matches("\\[[^\\]]+\\]"));

        send(a, "one\ttwo");
        assertEquals("one[TAB]two", peer.nextTalk(15).get("message"));

        peer.talk("1314-0-" + me, 1, "hi there");
        await(() -> find(a, "hi there") >= 0, 20);

        menu(a, "hi there", "sdo_msg_copy");
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hi there", cm.getText().toString());

        await(() -> find(a, "hello") >= 0, 10);
        menu(a, "hello", "sdo_msg_delete");
        assertEquals(-1, find(a, "hello"));

        window.pause().stop().destroy();
        ChatActivity again = open();
        await(() -> find(again, "hi there") >= 0 && find(again, emotionText) >= 0 && find(again, "one\ttwo") >= 0, 20);
        assertEquals(-1, find(again, "hello"));
    }

    @Test
    public void sendsPictureAndVoiceFromFiles() throws Exception {
        ChatActivity a = open();

        File picture = new File(a.getCacheDir(), "picture.png");
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view(a, "chatting_content_attach_pic").performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        result.putExtra(ImageSelectorFragment.RETURN_IMAGE_ARRAY_KEY, new String[] {picture.getAbsolutePath()});
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, result);
        Map<String, Object> image = nextTalk();
        assertEquals(7, image.get("messageType"));
        JSONObject info = new JSONObject((String) image.get("message"));
        assertNotNull(ChatMediaStub.file(info.getString("mediaId")));
        assertTrue(info.getString("large_url").endsWith(info.getString("mediaId")));

        File voice = new File(a.getCacheDir(), "voice.3gp");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[] {0, 0, 0, 0x18, 'f', 't', 'y', 'p', '3', 'g', 'p', '4', 1, 2, 3, 4});
        }
        a.sendVoiceMessage(3, voice.getAbsolutePath());
        Map<String, Object> sound = nextTalk();
        assertEquals(10, sound.get("messageType"));
        JSONObject voiceInfo = new JSONObject((String) sound.get("message"));
        assertEquals(3, voiceInfo.getInt("length"));
        assertEquals(16, ChatMediaStub.file(voiceInfo.getString("mediaId")).length);
        assertFalse(voice.exists());
    }

    @Test
    public void bigEmotionReceivedOpensItsPreview() throws Exception {
        ChatActivity a = open();
        String big = EmotionInfoContainer.getBigEmotions().get(0).getName();
        peer.talk("1314-0-" + me, 1, big);
        await(() -> find(a, big) >= 0, 20);

        ListView lv = list(a);
        View row = lv.getAdapter().getView(find(a, big), null, lv);
        View gifArea = row.findViewById(ResourceHelper.getId(a, "R.id.chatting_gif_area"));
        assertEquals(View.VISIBLE, gifArea.getVisibility());
        gifArea.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().getFragments().get(0) instanceof SendImageConfirmActivity);
    }

    /** Waits for the peer's next talk while the main looper runs. */
    private Map<String, Object> nextTalk() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Map<String, Object> t = peer.nextTalk(0);
            if (t != null) {
                return t;
            }
            await(() -> true, 1);
            Thread.sleep(50);
        }
        throw new AssertionError("the peer got nothing");
    }

    private static GridView findGrid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                GridView found = findGrid(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
