package com.dalrolor.mcommon.xwidget.spannable;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;

import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfoContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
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
}
