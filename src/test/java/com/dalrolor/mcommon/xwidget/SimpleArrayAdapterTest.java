package com.dalrolor.mcommon.xwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SimpleArrayAdapterTest {

    @Test
    public void buildsRowsOnlyWithoutOneToReuseAndBindsEachItem() {
        Context context = RuntimeEnvironment.getApplication();
        final int[] built = {0};
        SimpleArrayAdapter<String, PageManagerTest.Row> adapter = new SimpleArrayAdapter<String, PageManagerTest.Row>(context) {
            @Override
            protected PageManagerTest.Row build(Context context) {
                built[0]++;
                return new PageManagerTest.Row(context);
            }
        };
        adapter.bind(Arrays.asList("one", "two"));
        FrameLayout parent = new FrameLayout(context);

        View first = adapter.getView(0, null, parent);
        assertEquals("one", ((TextView) first).getText().toString());
        View reused = adapter.getView(1, first, parent);
        assertSame(first, reused);
        assertEquals("two", ((TextView) reused).getText().toString());
        assertEquals(1, built[0]);

        adapter.bind(Arrays.asList("three"));
        assertEquals(1, adapter.getCount());
        assertEquals("three", adapter.getItem(0));
    }
}
