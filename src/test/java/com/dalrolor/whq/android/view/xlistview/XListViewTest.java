package com.dalrolor.whq.android.view.xlistview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    private XListView list;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        list = new XListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, Arrays.asList("first", "second")));
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, (int) fromY},
                {MotionEvent.ACTION_MOVE, (int) ((fromY + toY) / 2)},
                {MotionEvent.ACTION_MOVE, (int) toY}, {MotionEvent.ACTION_UP, (int) toY}}) {
            MotionEvent ev = MotionEvent.obtain(t, t, step[0], 100, step[1], 0);
            list.onTouchEvent(ev);
            ev.recycle();
        }
    }

    @Test
    public void headerIsRowZeroAndPullingPastItRefreshes() {
        assertEquals("first", list.getItemAtPosition(1));

        drag(10, 30);
        assertEquals(0, refreshes);

        list.setPullRefreshEnable(false);
        drag(10, 700);
        assertEquals(0, refreshes);

        list.setPullRefreshEnable(true);
        drag(10, 700);
        assertEquals(1, refreshes);
        list.stopRefresh();
        drag(10, 700);
        assertEquals(2, refreshes);
    }

    @Test
    public void footerLoadsMoreOnlyWhenEnabledAndOncePerLoad() {
        ListAdapter adapter = list.getAdapter();
        View footer = adapter.getView(adapter.getCount() - 1, null, list);

        footer.performClick();
        assertEquals(0, loads);

        list.setPullLoadEnable(true);
        footer.performClick();
        footer.performClick();
        assertEquals(1, loads);

        list.stopLoadMore();
        footer.performClick();
        assertEquals(2, loads);
    }
}
