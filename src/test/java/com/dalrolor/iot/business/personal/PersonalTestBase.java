package com.dalrolor.iot.business.personal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.SocialTestBase;
import com.dalrolor.iot.common.widget.ListDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.List;

import stub.app.PersonalActions;
import stub.app.SocialActions;

/**
 * What the personal jobs' tests start from: the social base (ME logged in to the app server
 * stand-in) plus the personal actions, with ME's profile stored and one game seeded.
 */
public abstract class PersonalTestBase extends SocialTestBase {

    @Before
    public void seedPersonal() {
        PersonalActions.install();
        PersonalActions.USERS.clear();
        PersonalActions.ROLES.clear();
        PersonalActions.GAMES.clear();
        PersonalActions.TEMPLATES.clear();
        PersonalActions.BADGES.clear();
        PersonalActions.FEEDBACK.clear();
        PersonalActions.GET_BACK_REQUESTS.clear();
        SocialActions.REMARKS.clear();
        PersonalActions.USERS.put(ME, json("{userId:'me',nickName:'小明',gender:0,birth:'1990-06-15',experience:120,soap:7}"));
        PersonalActions.USERS.put(OTHER, json("{userId:'other',nickName:'小红',gender:1,experience:5}"));
        PersonalActions.load(json("{games:[{gameId:7,gameName:'剑侠',areaList:[{areaId:1,areaName:'一区',"
                + "serverList:[{serverId:11,serverName:'龙门'}]}]}]}"));
    }

    protected static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /** A FragmentActivity showing the given fragment, as a tab or a generic host shows it. */
    protected FragmentActivity show(Fragment fragment) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        fragment.setArguments(fragment.getArguments() == null ? new Bundle() : fragment.getArguments());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Picks the row showing text in the ListDialog the screen has open. */
    protected static void pick(FragmentActivity screen, String text) throws Exception {
        waitFor("a list dialog", () -> listDialog(screen) != null && listDialog(screen).getView() != null);
        ListView list = listDialog(screen).getView().findViewById(R.id.list);
        shownRows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.text);
            if (t != null && text.contentEquals(t.getText())) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        fail("no row " + text + " in the dialog");
    }

    private static ListDialog listDialog(FragmentActivity screen) {
        ListDialog found = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ListDialog && f.isAdded()) {
                found = (ListDialog) f;
            }
        }
        return found;
    }

    /** The list's rows below its headers, laid out as a screen would show them. */
    protected static List<View> shownRows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return rows(list);
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("view " + id, v);
        v.performClick();
    }
}
