package com.dalrolor.iot.business.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.SocialTestBase;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ConcurrentHashMap;

import stub.app.SocialActions;

@RunWith(RobolectricTestRunner.class)
public class AddressFragmentTest extends SocialTestBase {

    private void befriend(String memo) {
        SocialActions.FRIENDS.computeIfAbsent(ME, k -> new ConcurrentHashMap<>()).put(OTHER, memo);
        SocialActions.FRIENDS.computeIfAbsent(OTHER, k -> new ConcurrentHashMap<>()).put(ME, "");
    }

    @Test
    public void friendsAreListedWithTheirNoteNames() throws Exception {
        befriend("老王");
        GenericFragmentActivity.start(host, AddressFragment_.class, new Bundle());
        GenericFragmentActivity screen = startedScreen(host, GenericFragmentActivity.class);
        final ListView list = screen.findViewById(R.id.list);
        waitFor("the friend row", () -> rows(list).size() == 1);
        assertEquals("nick-" + OTHER, ((TextView) rows(list).get(0).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("老王", ((TextView) rows(list).get(0).findViewById(R.id.tv_note_name)).getText().toString());
    }

    @Test
    public void aSavedNoteNameIsKeptAndReturned() throws Exception {
        befriend("");
        Bundle args = new Bundle();
        args.putString(SetNoteNameFragment.FRIEND_USER_ID, OTHER);
        GenericFragmentActivity.startForResult(host, ActivityRequestCode.MODIFY_USER_NOTE_NAME, SetNoteNameFragment_.class, args);
        final GenericFragmentActivity screen = startedScreen(host, GenericFragmentActivity.class);
        ((EditText) screen.findViewById(R.id.value)).setText("  阿明 ");
        screen.findViewById(R.id.mc_title_right).performClick();
        waitFor("the screen closed", screen::isFinishing);
        assertEquals("阿明", SocialActions.FRIENDS.get(ME).get(OTHER));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("阿明", shadowOf(screen).getResultIntent().getStringExtra(SetNoteNameFragment.NOTE_NAME));
    }
}
