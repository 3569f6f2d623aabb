package com.dalrolor.iotaccountkey;

import static com.dalrolor.iot.business.SocialTestBase.onScreen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iotaccountkey.activity.gask.MessageDetail_;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.dalrolor.mcommon.support.image.Image;
import com.dalrolor.mcommon.support.image.ShowImageActivity;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelView;
import com.dalrolor.mcommon.xwidget.spannable.SpannableEditText;
import com.dalrolor.whq.android.view.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.gask.GaskStub;

@RunWith(RobolectricTestRunner.class)
public class GaskQuestionDetailTest extends GaskTestBase {
    private static final String THIRD = "mid-third";

    /** The game's questions as the app's ask list reads them (Gask.getArticleList). */
    private List<Post> articles() throws Exception {
        final List<Post> got = new ArrayList<>();
        final boolean[] done = {false};
        Gask.getArticleList(host, GAME, -999, 0, (code, msg, list) -> {
            got.addAll(list);
            done[0] = true;
        });
        waitFor("article list", () -> done[0]);
        return got;
    }

    private MessageDetail_ openDetail(int questionId) throws Exception {
        for (Post post : articles()) {
            if (post.getId() == questionId) {
                Gask.goPostDetail(host, post);
                return startedScreen(host, MessageDetail_.class);
            }
        }
        throw new AssertionError("question " + questionId + " not listed");
    }

    /** OTHER's question with THIRD's answer, opened by ME once both show. */
    private MessageDetail_ openWithItsAnswer(String title, String answer) throws Exception {
        int question = GaskStub.ask(OTHER, GAME, title);
        GaskStub.answer(THIRD, question, answer);
        Gask.setUserInfo(ME);
        MessageDetail_ detail = openDetail(question);
        XListView list = detail.findViewById(R.id.gask_message_detail_listview);
        waitFor("question and its answer", () -> data(list).getCount() == 2);
        return detail;
    }

    private static String rowText(XListView list, int position) {
        View row = data(list).getView(position, null, list);
        return ((TextView) row.findViewById(R.id.messagedetail_listitem_content)).getText().toString();
    }

    @Test
    public void answersWithTextAndAnEmotionAndSeesNewAnswersThroughThePoll() throws Exception {
        MessageDetail_ detail = openWithItsAnswer("这个任务怎么做", "先去找村长");
        final XListView list = detail.findViewById(R.id.gask_message_detail_listview);
        assertEquals("先去找村长", rowText(list, 1));

        SpannableEditText editor = detail.findViewById(R.id.message_detail_foot_editer);
        editor.setText("谢谢");
        editor.setSelection(2);
        detail.findViewById(R.id.message_detail_footbar_emo).performClick();
        EmotionPanelView panel = detail.findViewById(R.id.emotion_panel_vew);
        assertEquals(View.VISIBLE, panel.getVisibility());
        waitFor("emotion grid", () -> find(panel, GridView.class) != null);
        GridView grid = find(panel, GridView.class);
        grid.performItemClick(null, 10, 10);
        assertEquals("谢谢[爱心]", editor.getText().toString());
        detail.findViewById(R.id.message_detail_foot_pubcomment).performClick();
        final View send = detail.findViewById(R.id.message_detail_foot_pubcomment);
        waitFor("answer sent", () -> send.isEnabled() && data(list).getCount() == 3);
        assertEquals("谢谢[爱心]", rowText(list, 2));
        assertEquals("谢谢[爱心]", articles().get(0).getLastReviewContent());

        GaskStub.answer(THIRD, articles().get(0).getId(), "村长在桥边");
        waitFor("new answer through the poll", () -> data(list).getCount() == 4);
        assertEquals("村长在桥边", rowText(list, 3));
    }

    @Test
    public void askerAdoptsAnAnswer() throws Exception {
        int question = GaskStub.ask(ME, GAME, "哪个职业好");
        GaskStub.answer(OTHER, question, "法师");
        Gask.setUserInfo(ME);
        MessageDetail_ detail = openDetail(question);
        final XListView list = detail.findViewById(R.id.gask_message_detail_listview);
        waitFor("answer", () -> data(list).getCount() == 2);
        View row = data(list).getView(1, null, list);
        TextView adopt = row.findViewById(R.id.gask_message_adopted_btn);
        assertEquals(View.VISIBLE, adopt.getVisibility());

        adopt.performClick();
        waitFor("adopted", () -> ShadowToast.showedToast("采纳成功"));
        assertEquals(View.GONE, data(list).getView(1, null, list).findViewById(R.id.gask_message_adopted_btn).getVisibility());
        Post post = articles().get(0);
        assertEquals(1, post.getStatus());
        assertEquals(GaskStub.userId(OTHER), post.getAdoptionUserId());
    }

    @Test
    public void anAdoptedQuestionsPictureOpensTheViewer() throws Exception {
        Gask.setUserInfo(ME);
        Post asked = new Post();
        asked.setGameNo(GAME);
        asked.setTitle("猜猜这是哪里");
        asked.setImgShowUrl01("http://gask.example/upload/show-big.jpg");
        asked.setImgShowUrl02("http://gask.example/upload/show.jpg");
        final int[] code = {1};
        Gask.submitPost(host, asked, null, (c, m) -> code[0] = c);
        waitFor("question posted", () -> code[0] == 0);
        GaskStub.adopt(ME, asked.getId(), GaskStub.answer(OTHER, asked.getId(), "长城"));
        MessageDetail_ detail = openDetail(asked.getId());
        View picture = detail.findViewById(R.id.title_content_img);
        View header = detail.findViewById(R.id.title_content);
        View panel = detail.findViewById(R.id.gask_float_layout);
        // shown, and the sliding panel moved down off it
        waitFor("the question's picture", () -> onScreen(picture) && panel.getTop() >= header.getTop() + picture.getBottom());

        picture.performClick();
        ShowImageActivity viewer = startedScreen(detail, ShowImageActivity.class);
        List<Image> shown = (List<Image>) viewer.getIntent().getSerializableExtra("images");
        assertEquals("http://gask.example/upload/show-big.jpg", shown.get(0).url);
    }

    @Test
    public void aPictureAnswerJustSentShowsItsPicture() throws Exception {
        MessageDetail_ detail = openWithItsAnswer("这是什么怪", "发张图看看");
        final XListView list = detail.findViewById(R.id.gask_message_detail_listview);
        File photo = new File(detail.getCacheDir(), "photo.jpg");
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        detail.findViewById(R.id.message_detail_footbar_photo).performClick();
        View album = find(shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView(),
                v -> v instanceof TextView && "相册选择".contentEquals(((TextView) v).getText()));
        album.performClick();
        Intent picker = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        final View send = detail.findViewById(R.id.message_detail_foot_pubcomment);
        waitFor("picture sent", () -> send.isEnabled() && data(list).getCount() == 3);
        ImageView picture = data(list).getView(2, null, list).findViewById(R.id.messagedetail_listitem_useruploadimg);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // Picasso hands a loaded picture over after a 200 ms batch, on Robolectric's clock.
        waitFor("the picture loaded", () -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return picture.getDrawable() != null;
        });
    }
}
