package com.dalrolor.iot.business.personal.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.personal.MeFragment_;
import com.dalrolor.iot.business.personal.PersonalTestBase;
import com.dalrolor.iot.business.personal.info.EditRoleInfoActivity_;
import com.dalrolor.iot.business.personal.info.UpdateRoleInfoActivity_;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.widget.CustomEditText;
import com.dalrolor.iot.model.TemplateField;
import com.dalrolor.mcommon.util.ImageSelecter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.List;

import stub.app.PersonalActions;

/** The role pages the "me" tab opens: the list, creating a role, editing (from the list or the role's own page) and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class MyRolesTest extends PersonalTestBase {

    @Before
    public void seedTemplate() {
        PersonalActions.TEMPLATES.put("7:1", json("{fields:[{id:'areaId',type:'selector',text:'大区'},"
                + "{id:'serverId',type:'selector',text:'服务器'},{id:'roleName',type:'input',text:'角色名'},"
                + "{id:'level',type:'input',inputType:'numberic',text:'等级',allowEmpty:1,allowModify:1,maxValue:200}]}"));
    }

    private GenericFragmentActivity openRoles() {
        FragmentActivity tab = show(new MeFragment_());
        click(tab.getWindow().getDecorView(), R.id.my_roles);
        return startedScreen(tab, GenericFragmentActivity.class);
    }

    private static List<View> shownRoles(GenericFragmentActivity roles) {
        List<View> rows = shownRows(roles.findViewById(R.id.list));
        rows.removeIf(row -> row.findViewById(R.id.role_name) == null);
        return rows;
    }

    /** From the roles list: add, the game, area and server picked, the name typed, saved. */
    private EditRoleInfoActivity_ fillInARole(GenericFragmentActivity roles, String game, String name) throws Exception {
        click(roles.getWindow().getDecorView(), R.id.add_role_layout);
        pick(roles, game);
        EditRoleInfoActivity_ edit = startedScreen(roles, EditRoleInfoActivity_.class);
        waitFor("the template", () -> edit.findViewById(R.id.select_area).getVisibility() == View.VISIBLE);
        click(edit.getWindow().getDecorView(), R.id.select_area);
        pick(edit, "一区");
        click(edit.getWindow().getDecorView(), R.id.select_server);
        pick(edit, "龙门");
        ((CustomEditText) edit.findViewById(R.id.et_role_name)).setValue(name);
        click(edit.getWindow().getDecorView(), R.id.mc_title_right);
        return edit;
    }

    @Test
    public void aRoleCreatedFromTheListIsStoredAndListed() throws Exception {
        GenericFragmentActivity roles = openRoles();
        waitFor("the empty list", () -> roles.findViewById(R.id.no_role_layout).getVisibility() == View.VISIBLE);
        EditRoleInfoActivity_ edit = fillInARole(roles, "剑侠", " 侠客 ");
        Intent create = shadowOf(roles).getNextStartedActivityForResult().intent;
        waitFor("the create screen closed", edit::isFinishing);

        assertEquals(1, PersonalActions.ROLES.size());
        JsonObject role = PersonalActions.ROLES.values().iterator().next();
        assertEquals("侠客", role.get("roleName").getAsString());
        assertEquals(ME, role.get("userId").getAsString());
        assertEquals(1, role.get("areaId").getAsInt());
        assertEquals(11, role.get("serverId").getAsInt());

        shadowOf(roles).receiveResult(create, Activity.RESULT_OK, null);
        waitFor("the new row", () -> shownRoles(roles).size() == 1);
        assertEquals("侠客", ((TextView) shownRoles(roles).get(0).findViewById(R.id.role_name)).getText().toString());
    }

    private static void storeTheRole() {
        PersonalActions.ROLES.put("r1", json("{roleId:'r1',userId:'me',gameId:7,gameName:'剑侠',areaId:1,areaName:'一区',"
                + "serverId:11,serverName:'龙门',roleName:'侠客',roleExtInfo:[{key:'level',value:'10'}],screenshotURLs:[]}"));
    }

    private UpdateRoleInfoActivity_ openTheRole() throws Exception {
        storeTheRole();
        GenericFragmentActivity roles = openRoles();
        waitFor("the role row", () -> shownRoles(roles).size() == 1);
        ListView list = roles.findViewById(R.id.list);
        View row = shownRoles(roles).get(0);
        list.performItemClick(row, list.getPositionForView(row), 0);
        UpdateRoleInfoActivity_ update = startedScreen(roles, UpdateRoleInfoActivity_.class);
        waitFor("the role's fields", () -> ((LinearLayout) update.findViewById(R.id.dynamic_layout)).getChildCount() == 2);
        return update;
    }

    /** On the role's edit screen: the level tapped, the new value typed and confirmed, the screen left. */
    private void changeLevel(UpdateRoleInfoActivity_ update, String newLevel) throws Exception {
        waitFor("the role's fields", () -> ((LinearLayout) update.findViewById(R.id.dynamic_layout)).getChildCount() == 2);
        LinearLayout fields = update.findViewById(R.id.dynamic_layout);
        for (int i = 0; i < fields.getChildCount(); i++) {
            if ("level".equals(((TemplateField) fields.getChildAt(i).getTag()).id)) {
                fields.getChildAt(i).performClick();
            }
        }
        Intent asked = shadowOf(update).peekNextStartedActivity();
        GenericFragmentActivity input = startedScreen(update, GenericFragmentActivity.class);
        TextView value = input.findViewById(R.id.value);
        assertEquals("10", value.getText().toString());
        value.setText(newLevel);
        click(input.getWindow().getDecorView(), R.id.mc_title_right);
        assertTrue(input.isFinishing());
        shadowOf(update).receiveResult(asked, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());

        click(update.getWindow().getDecorView(), R.id.mc_title_left);
        waitFor("the role saved", update::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
    }

    @Test
    public void anEditedRoleFieldIsSaved() throws Exception {
        changeLevel(openTheRole(), "20");
        JsonObject level = PersonalActions.ROLES.get("r1").getAsJsonArray("roleExtInfo").get(0).getAsJsonObject();
        assertEquals("level", level.get("key").getAsString());
        assertEquals("20", level.get("value").getAsString());
    }

    @Test
    public void aRoleEditedFromItsPageIsShownAgain() throws Exception {
        storeTheRole();
        FragmentActivity tab = show(new MeFragment_());
        click(tab.getWindow().getDecorView(), R.id.user_info);
        GenericFragmentActivity card = startedScreen(tab, GenericFragmentActivity.class);
        ListView roles = card.findViewById(R.id.role_list);
        waitFor("the role row", () -> shownRows(roles).size() == 1);
        View row = shownRows(roles).get(0);
        roles.performItemClick(row, roles.getPositionForView(row), 0);
        GenericFragmentActivity page = startedScreen(card, GenericFragmentActivity.class);
        LinearLayout fields = page.findViewById(R.id.dynamic_layout);
        waitFor("the role's fields", () -> fields.getChildCount() == 2);

        click(page.getWindow().getDecorView(), R.id.edit_role_info);
        Intent asked = shadowOf(page).peekNextStartedActivity();
        changeLevel(startedScreen(page, UpdateRoleInfoActivity_.class), "20");
        shadowOf(page).receiveResult(asked, Activity.RESULT_OK, null);
        waitFor("the page reloaded", () -> fields.getChildCount() == 2
                && "20".contentEquals(((TextView) fields.getChildAt(1).findViewById(R.id.value)).getText()));
    }

    @Test
    public void aRoleBoundToAnotherAccountIsReclaimed() throws Exception {
        PersonalActions.load(json("{games:[{gameId:991002506,gameName:'英雄',areaList:[{areaId:1,areaName:'一区',"
                + "serverList:[{serverId:11,serverName:'龙门'}]}]}]}"));
        PersonalActions.TEMPLATES.put("991002506:1", PersonalActions.TEMPLATES.get("7:1"));
        PersonalActions.ROLES.put("r9", json("{roleId:'r9',userId:'other',gameId:991002506,gameName:'英雄',areaId:1,"
                + "areaName:'一区',serverId:11,serverName:'龙门',roleName:'侠客',roleExtInfo:[],screenshotURLs:[]}"));
        EditRoleInfoActivity_ edit = fillInARole(openRoles(), "英雄", "侠客");
        waitFor("the bound-role dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_confirm);
        GenericFragmentActivity reclaim = startedScreen(edit, GenericFragmentActivity.class);
        assertEquals("侠客", ((TextView) reclaim.findViewById(R.id.tv_role_name)).getText().toString());
        click(reclaim.getWindow().getDecorView(), R.id.mc_title_right);
        waitFor("the request sent", () -> PersonalActions.GET_BACK_REQUESTS.size() == 1);
        JsonObject request = PersonalActions.GET_BACK_REQUESTS.get(0);
        assertEquals("r9", request.get("roleId").getAsString());
        assertEquals(ME, request.get("userId").getAsString());
        assertEquals("no-pic", request.get("picId1").getAsString());
    }

    @Test
    public void aCreateRetriedAfterTheBoundRoleDialogSendsThePictureAddedSince() throws Exception {
        PersonalActions.ROLES.put("r8", json("{roleId:'r8',userId:'other',gameId:7,gameName:'剑侠',areaId:1,areaName:'一区',"
                + "serverId:11,serverName:'龙门',roleName:'侠客',roleExtInfo:[],screenshotURLs:[]}"));
        EditRoleInfoActivity_ edit = fillInARole(openRoles(), "剑侠", "侠客");
        waitFor("the bound-role dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_cancel);

        // The camera takes a picture for the role, and it is uploaded.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(ImageSelecter.getPhotoImagePath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        edit.getSupportFragmentManager().findFragmentById(R.id.fragment_add_image)
                .onActivityResult(ImageSelecter.REQUEST_CODE_PHOTO, Activity.RESULT_OK, null);
        waitFor("the picture uploaded", () -> edit.findViewById(R.id.mc_title_right).isEnabled());

        ((CustomEditText) edit.findViewById(R.id.et_role_name)).setValue("剑客");
        click(edit.getWindow().getDecorView(), R.id.mc_title_right);
        waitFor("the create screen closed", edit::isFinishing);
        JsonObject created = PersonalActions.ROLES.values().stream()
                .filter(role -> "剑客".equals(role.get("roleName").getAsString())).findFirst().get();
        assertEquals(1, created.getAsJsonArray("screenshotURLs").size());
    }

    @Test
    public void aRoleIsDeletedFromItsPage() throws Exception {
        UpdateRoleInfoActivity_ update = openTheRole();
        click(update.getWindow().getDecorView(), R.id.btn_delete_role);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_confirm);
        waitFor("the role deleted", update::isFinishing);
        assertTrue(PersonalActions.ROLES.isEmpty());
    }
}
