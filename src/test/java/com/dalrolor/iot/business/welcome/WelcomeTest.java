package com.dalrolor.iot.business.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher: the welcome pages on a version's first run, then login; later runs go straight
 * to login.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View currentPage(WelcomeActivity activity, ViewPager pager) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getArguments().getInt("position") == pager.getCurrentItem()) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    @Test
    public void firstRunPagesThroughTheWelcomeThenLogsInAndLaterRunsSkipIt() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.viewPager);
        assertEquals(WelcomeActivity.PAGE_COUNT, pager.getAdapter().getCount());

        for (int page = 0; page < WelcomeActivity.PAGE_COUNT - 1; page++) {
            assertEquals(page, pager.getCurrentItem());
            currentPage(welcome, pager).findViewById(R.id.btn_next).performClick();
            idle();
        }
        assertEquals(WelcomeActivity.PAGE_COUNT - 1, pager.getCurrentItem());
        currentPage(welcome, pager).findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
