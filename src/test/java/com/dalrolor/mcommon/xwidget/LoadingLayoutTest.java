package com.dalrolor.mcommon.xwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingLayoutTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String stateText(LoadingLayout layout) {
        TextView text = layout.findViewById(R.id.mc_loading_text);
        return text == null ? null : text.getText().toString();
    }

    private static View loadingView(LoadingLayout layout) {
        return (View) layout.findViewById(R.id.mc_loading_progress).getParent();
    }

    @Test
    public void loadingThenNoDataThenGone() {
        LoadingLayout layout = new LoadingLayout(context);
        layout.showLoadingView();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(View.VISIBLE, loadingView(layout).getVisibility());

        layout.hideLoadingView();
        assertEquals(View.GONE, layout.getVisibility());

        layout.showNoDataView();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(context.getString(R.string.mc_loading_no_data), stateText(layout));
        layout.hideNoDataView();
        assertEquals(View.GONE, layout.getVisibility());
        assertNull(stateText(layout));
    }

    @Test
    public void errorStatesRetryThroughButton1() {
        LoadingLayout layout = new LoadingLayout(context);
        final int[] retries = {0};
        layout.setButton1ClickListener(v -> retries[0]++);
        layout.showLoadingView();
        layout.showView(LoadingLayout.ViewType.Timeout);
        assertEquals(context.getString(R.string.mc_loading_timeout), stateText(layout));
        assertEquals(View.GONE, loadingView(layout).getVisibility());
        layout.findViewById(R.id.mc_loading_button1).performClick();
        assertEquals(1, retries[0]);

        layout.showView(LoadingLayout.ViewType.ServerException);
        assertEquals(context.getString(R.string.mc_loading_server_exception), stateText(layout));
        layout.findViewById(R.id.mc_loading_button1).performClick();
        assertEquals(2, retries[0]);
    }

    @Test
    public void defaultViewOfAStateCanBeReplaced() {
        LoadingLayout layout = new LoadingLayout(context);
        layout.setDefaultView(LoadingLayout.ViewType.NoData, R.layout.mc__loading_timeout);
        layout.showNoDataView();
        assertEquals(context.getString(R.string.mc_loading_timeout), stateText(layout));
        // Without a listener there's nothing for the button to do: it isn't shown.
        assertNotNull(layout.findViewById(R.id.mc_loading_button1));
        assertEquals(View.GONE, layout.findViewById(R.id.mc_loading_button1).getVisibility());
    }
}
