package com.dalrolor.mcommon.xwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshBase;
import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class PageManagerTest {

    static class Row extends TextView implements Bindable<String> {
        Row(Context context) {
            super(context);
        }

        @Override
        public void bind(String item) {
            setText(item);
        }
    }

    private final List<String> loads = new ArrayList<>();
    private PullToRefreshListView list;
    private SimpleArrayAdapter<String, Row> adapter;
    private PageManager<String> pageManager;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        list = new PullToRefreshListView(context);
        adapter = new SimpleArrayAdapter<String, Row>(context) {
            @Override
            protected Row build(Context context) {
                return new Row(context);
            }
        };
        pageManager = new PageManager<>(list, adapter, 1, 3);
        pageManager.enableRefresh(true);
        pageManager.setPageLoadListener((pageNo, isFirstPage, isRefresh) ->
                loads.add(pageNo + "," + isFirstPage + "," + isRefresh));
    }

    private static List<String> items(String... items) {
        return Arrays.asList(items);
    }

    private void pullFrom(PullToRefreshBase.Mode mode) {
        list.setCurrentMode(mode);
        list.setRefreshing();
    }

    @Test
    public void firstPageThenNextPagesUntilAShortOne() {
        pageManager.loadFirstPage();
        assertEquals(items("1,true,false"), loads);
        pageManager.bind(items("a", "b", "c"), 1);
        assertEquals(3, adapter.getCount());
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

        pullFrom(PullToRefreshBase.Mode.PULL_FROM_END);
        assertEquals("2,false,false", loads.get(1));
        list.onRefreshComplete();
        pullFrom(PullToRefreshBase.Mode.PULL_FROM_END); // page 2 still loading: not asked twice
        assertEquals(2, loads.size());
        pageManager.bind(items("d"), 2);
        assertEquals(4, adapter.getCount());
        assertEquals("d", adapter.getItem(3));
        assertFalse(list.isRefreshing());
        // A page shorter than the page size was the last: only a refresh is left.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        pullFrom(PullToRefreshBase.Mode.PULL_FROM_END);
        assertEquals(2, loads.size());
    }

    @Test
    public void refreshReplacesTheRows() {
        pageManager.loadFirstPage();
        pageManager.bind(items("a", "b", "c"), 1);
        pullFrom(PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals("1,true,true", loads.get(1));
        pageManager.bind(items("x"), 1);
        assertEquals(1, adapter.getCount());
        assertEquals("x", adapter.getItem(0));
    }

    @Test
    public void aFailedPageCanBeAskedForAgain() {
        pageManager.loadFirstPage();
        pageManager.onFailure();
        assertFalse(list.isRefreshing());
        pageManager.loadFirstPage();
        assertEquals(items("1,true,false", "1,true,false"), loads);

        pageManager.bind(items("a", "b", "c"), 1);
        pullFrom(PullToRefreshBase.Mode.PULL_FROM_END);
        pageManager.onFailure();
        pullFrom(PullToRefreshBase.Mode.PULL_FROM_END);
        assertEquals(items("1,true,false", "1,true,false", "2,false,false", "2,false,false"), loads);
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void withoutRefreshTheTopPullIsOff() {
        pageManager.enableRefresh(false);
        pageManager.loadFirstPage();
        pageManager.bind(items("a"), 1);
        assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());
    }
}
