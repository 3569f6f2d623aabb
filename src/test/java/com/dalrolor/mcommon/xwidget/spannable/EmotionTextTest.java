package com.dalrolor.mcommon.xwidget.spannable;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;

import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelStateChangeListener;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelView;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfo;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfoContainer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmotionTextTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emotionNamesShowAsPicturesAndAreSentAndCopiedAsNames() {
        SpannableEditText edit = new SpannableEditText(context);
        edit.setEscapeEnable(true);
        edit.setText("hi");
        edit.setSelection(2);
        edit.appendText("[微笑]");
        Spanned text = edit.getText();
        EmotionInfoContainer.EmotionSpan[] spans = text.getSpans(0, text.length(), EmotionInfoContainer.EmotionSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals("[微笑]", spans[0].getSource());
        assertEquals("hi[微笑]", edit.getTextEx().toString());

        // A message as HTML, the emotion written as an image, is copied as plain text.
        assertEquals("bold [微笑] <img src=\"x.png\">",
                EmotionInfoContainer.convertEmotionToText("bold <img src=\"[微笑]\"> <img src=\"x.png\">"));
        assertEquals("bold[微笑]", edit.encodeString("<b>bold</b><img src=\"[微笑]\">"));

        SpannableTextView view = new SpannableTextView(context);
        view.setEscapeEnable(true);
        view.setText("[鼓掌][不是表情]");
        Spanned shown = (Spanned) view.getText();
        assertEquals(1, shown.getSpans(0, shown.length(), EmotionInfoContainer.EmotionSpan.class).length);
    }

    @Test
    public void thePanelHandsOnTheEmotionTappedAndThePageTurned() {
        // The pager builds its pages only in a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmotionPanelView panel = new EmotionPanelView(activity);
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> events = new ArrayList<>();
        panel.setEmotionPanelStateChangeListener(new EmotionPanelStateChangeListener() {
            @Override
            public void onPageChange(int pageIndex, int oldPageIndex) {
                events.add("page " + pageIndex + " from " + oldPageIndex);
            }

            @Override
            public void onEmotionItemSelected(EmotionInfo emotionInfo) {
                events.add(emotionInfo.getName() + " " + emotionInfo.getType());
            }
        });
        ViewPager pager = panel.findViewById(R.id.mc_emotion_pager);
        GridView smallPage = (GridView) pager.getChildAt(0);
        smallPage.performItemClick(null, 0, 0);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        GridView bigPage = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView page = (GridView) pager.getChildAt(i);
            if (((EmotionInfo) page.getAdapter().getItem(0)).getType() == EmotionInfo.TYPE_BIG) {
                bigPage = page;
            }
        }
        bigPage.performItemClick(null, 1, 1);
        assertEquals("[微笑] 1", events.get(0));
        assertEquals("page 1 from 0", events.get(1));
        assertEquals("[动画:跳舞] 3", events.get(2));
        assertEquals(true, EmotionInfoContainer.IsBigEmotion("[动画:跳舞]"));
    }
}
