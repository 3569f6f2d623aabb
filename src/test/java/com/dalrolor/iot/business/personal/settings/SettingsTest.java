package com.dalrolor.iot.business.personal.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.LoginActivity;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.business.personal.MeFragment_;
import com.dalrolor.iot.business.personal.PersonalTestBase;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.mcommon.notification.download.DownloadService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.app.PersonalActions;

/** The settings and feedback pages the "me" tab opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends PersonalTestBase {

    @Test
    public void logoutFromSettingsReturnsToLogin() throws Exception {
        FragmentActivity tab = show(new MeFragment_());
        click(tab.getWindow().getDecorView(), R.id.mc_title_right);
        GenericFragmentActivity settings = startedScreen(tab, GenericFragmentActivity.class);
        click(settings.getWindow().getDecorView(), R.id.btn_logout);
        waitFor("the settings closed", settings::isFinishing);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(Session.loginStatus);
    }

    @Test
    public void aNewerVersionFoundFromAboutIsDownloaded() throws Exception {
        PersonalActions.latestVersion = json("{versionCode:999999,newVersion:'9.0',downloadUrl:'http://files.service.example/app.apk',changeText:'修复'}");
        try {
            SettingsFragment.go(host);
            GenericFragmentActivity settings = startedScreen(host, GenericFragmentActivity.class);
            click(settings.getWindow().getDecorView(), R.id.btn_about_app);
            GenericFragmentActivity about = startedScreen(settings, GenericFragmentActivity.class);
            click(about.getWindow().getDecorView(), R.id.check_update);
            waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_confirm);
            Intent download = shadowOf(about).getNextStartedService();
            assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
            assertEquals("http://files.service.example/app.apk", download.getStringExtra("KEY_URL"));
        } finally {
            PersonalActions.latestVersion = null;
        }
    }

    @Test
    public void feedbackIsSentAndThePageCloses() throws Exception {
        FragmentActivity tab = show(new MeFragment_());
        click(tab.getWindow().getDecorView(), R.id.btn_advise);
        GenericFragmentActivity advice = startedScreen(tab, GenericFragmentActivity.class);
        ((EditText) advice.findViewById(R.id.value)).setText("  灯不亮了  ");
        click(advice.getWindow().getDecorView(), R.id.mc_title_right);
        waitFor("the page closed", advice::isFinishing);
        assertEquals(1, PersonalActions.FEEDBACK.size());
        JsonObject sent = PersonalActions.FEEDBACK.get(0);
        assertEquals("灯不亮了", sent.get("feedback").getAsString());
        assertEquals(ME, sent.get("userId").getAsString());
    }
}
