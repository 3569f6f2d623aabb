package thirdpart.com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView list;
    private final List<PullToRefreshBase.Mode> refreshes = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        list = new PullToRefreshListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshes.add(refreshView.getCurrentMode());
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private void drag(float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 240, fromY, 0));
        int steps = 5;
        for (int i = 1; i <= steps; i++) {
            float y = fromY + (toY - fromY) * i / steps;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 240, toY, 0));
    }

    @Test
    public void pullingDownPastTheHeaderRefreshes() {
        drag(100, 500);
        assertEquals(1, refreshes.size());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, refreshes.get(0));
        assertTrue(list.isRefreshing());
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());
    }

    @Test
    public void aShortPullDoesNotRefresh() {
        drag(100, 150);
        assertTrue(refreshes.isEmpty());
        assertFalse(list.isRefreshing());
    }

    @Test
    public void pullingUpRefreshesFromTheEndOnlyWhenTheModeAllowsIt() {
        drag(600, 200);
        assertTrue(refreshes.isEmpty());

        list.setMode(PullToRefreshBase.Mode.BOTH);
        drag(600, 200);
        assertEquals(1, refreshes.size());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, refreshes.get(0));

        list.onRefreshComplete();
        list.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(100, 500);
        assertEquals(1, refreshes.size());
    }
}
