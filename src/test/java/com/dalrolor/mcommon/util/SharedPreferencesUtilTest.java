package com.dalrolor.mcommon.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void textIsStoredReadAndRemoved() {
        assertEquals("none", SharedPreferencesUtil.getSharedPreferencesValue(context, "KEY_THIRD_APP", "none"));
        SharedPreferencesUtil.setSharedPreferences(context, "gl_userid", "10086");
        assertEquals("10086", SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_userid", ""));
        SharedPreferencesUtil.removeSharedPreferences(context, "gl_userid");
        assertEquals("", SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_userid", ""));
    }

    /** WelcomeActivity and DevicesFragment store an int version code and read it with 0L. */
    @Test
    public void intIsReadBackWithLongDefault() {
        assertEquals(0, (int) SharedPreferencesUtil.getSharedPreferencesValue(context, "KEY_LAST_LOAD_VERSION", 0L));
        SharedPreferencesUtil.setSharedPreferences(context, "KEY_LAST_LOAD_VERSION", 37);
        assertEquals(37, (int) SharedPreferencesUtil.getSharedPreferencesValue(context, "KEY_LAST_LOAD_VERSION", 0L));
    }

    @Test
    public void longAndFlagAreStored() {
        SharedPreferencesUtil.setSharedPreferences(context, "KEY_PERMISSION_HEAD_VERSION", 1L);
        assertEquals(1L, SharedPreferencesUtil.getSharedPreferencesValue(context, "KEY_PERMISSION_HEAD_VERSION", 0L));
        SharedPreferencesUtil.setSharedPreferences(context, "mGuestAccountLoginSuccess", true);
        assertEquals("true", SharedPreferencesUtil.getSharedPreferencesValue(context, "mGuestAccountLoginSuccess", ""));
    }
}
