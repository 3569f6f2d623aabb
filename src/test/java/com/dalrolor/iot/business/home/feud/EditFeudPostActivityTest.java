package com.dalrolor.iot.business.home.feud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.business.home.HomeFragment;
import com.dalrolor.iot.business.home.HomeTabAdapter;
import com.dalrolor.iot.business.home.ask.EditAskPostActivity_;
import com.dalrolor.iot.business.personal.PersonalTestBase;
import com.dalrolor.iot.business.personal.info.EditRoleInfoActivity_;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.widget.CustomEditText;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.TopListDialog;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.SelectedGameInfo;
import com.dalrolor.iot.model.response.QueryRoleInfoResponse;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.app.PersonalActions;
import stub.app.SocialActions;

/**
 * The feud-post editor, with a template that names no area or server, and the ways to it from
 * HomeFragment's post button: the post menu, and the ask editor's post-type list.
 */
@RunWith(RobolectricTestRunner.class)
public class EditFeudPostActivityTest extends PersonalTestBase {

    @Test
    public void aPostIsSentWithATemplateWithoutAreaFields() throws Exception {
        PersonalActions.TEMPLATES.put("7:2", json("{fields:[{id:'roleName',type:'input',text:'当事人昵称'}]}"));
        RoleInfo role = new RoleInfo(7, "剑侠", 1, "一区", 11, "龙门");
        role.roleId = "r1";
        role.roleName = "侠客";
        QueryRoleInfoResponse roles = new QueryRoleInfoResponse();
        roles.roleList = new ArrayList<>();
        roles.roleList.add(role);
        EditFeudPostActivity_.intent(host).queryRoleInfoResponse(roles).gameId(7).start();
        EditFeudPostActivity_ edit = startedScreen(host, EditFeudPostActivity_.class);
        CustomEditText participant = edit.findViewById(R.id.participant_role_name);
        waitFor("the template", () -> "当事人昵称".contentEquals(participant.getTitle()));

        participant.setValue("路人甲");
        ((EditText) edit.findViewById(R.id.et_content)).setText("他抢了我的怪");
        click(edit.getWindow().getDecorView(), R.id.mc_title_right);
        waitFor("the post sent", () -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        JsonObject post = SocialActions.POSTS.values().iterator().next();
        assertEquals("路人甲", post.get("toRoleName").getAsString());
        assertEquals("他抢了我的怪", post.get("content").getAsString());
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("发帖成功！", ((TextView) toast.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("经验 +10", rowText(toast.findViewById(R.id.layout_experience)));
        assertEquals("智豆 +1", rowText(toast.findViewById(R.id.layout_wealth)));
    }

    @Test
    public void theNoTagEntryChosenAfterARefusedSubmitSendsNoTag() throws Exception {
        PersonalActions.TEMPLATES.put("7:2", json("{fields:[{id:'roleName',type:'input',text:'当事人昵称'}]}"));
        QueryRoleInfoResponse roles = new QueryRoleInfoResponse();
        roles.roleList = new ArrayList<>();
        roles.roleList.add(new RoleInfo(7, "剑侠", 1, "一区", 11, "龙门"));
        EditFeudPostActivity_.intent(host).queryRoleInfoResponse(roles).gameId(7).start();
        EditFeudPostActivity_ edit = startedScreen(host, EditFeudPostActivity_.class);
        CustomEditText participant = edit.findViewById(R.id.participant_role_name);
        waitFor("the template", () -> "当事人昵称".contentEquals(participant.getTitle()));
        participant.setValue("路人甲");

        // A tag, then a submit without a description: refused.
        touchTag(edit, "#好人卡#");
        click(edit.getWindow().getDecorView(), R.id.mc_title_right);
        assertEquals("请输入详细描述或者添加图片！", ShadowToast.getTextOfLatestToast());
        touchTag(edit, "不加主题");
        ((EditText) edit.findViewById(R.id.et_content)).setText("他抢了我的怪");
        click(edit.getWindow().getDecorView(), R.id.mc_title_right);
        waitFor("the post sent", () -> !SocialActions.POSTS.isEmpty());
        assertFalse(SocialActions.POSTS.values().iterator().next().has("posttag"));
    }

    private static void touchTag(EditFeudPostActivity_ edit, String tag) {
        ArrayList<View> found = new ArrayList<>();
        edit.findViewById(R.id.tags_view_group).findViewsWithText(found, tag, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The texts of a shown row of the reward toast, as it reads; empty while the row is hidden. */
    private static String rowText(View row) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; row.getVisibility() == View.VISIBLE && i < ((ViewGroup) row).getChildCount(); i++) {
            text.append(((TextView) ((ViewGroup) row).getChildAt(i)).getText());
        }
        return text.toString();
    }

    /** HomeFragment on its 热门 page, for game 7, its post button tapped: the post menu. */
    private GenericFragmentActivity openPostMenu() {
        Session.saveSelectedGameInfo(new SelectedGameInfo(7, "剑侠", -1, null, -1, null));
        FragmentActivity home = show(new HomeFragment());
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(HomeTabAdapter.HOT_POST);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the post button on the screen", onScreen(home.findViewById(R.id.iv_post)));
        click(home.getWindow().getDecorView(), R.id.iv_post);
        return startedScreen(home, GenericFragmentActivity.class);
    }

    private static void addRole() {
        PersonalActions.ROLES.put("r1", json("{roleId:'r1',userId:'me',gameId:7,gameName:'剑侠',areaId:1,areaName:'一区',"
                + "serverId:11,serverName:'龙门',roleName:'侠客',roleExtInfo:[],screenshotURLs:[]}"));
    }

    @Test
    public void thePostMenuOpensThisEditorWithTheUsersRole() throws Exception {
        addRole();
        GenericFragmentActivity menu = openPostMenu();
        click(menu.getWindow().getDecorView(), R.id.editFeudPost);
        waitFor("the editor", () -> shadowOf(menu).peekNextStartedActivity() != null);
        EditFeudPostActivity_ edit = startedScreen(menu, EditFeudPostActivity_.class);
        assertEquals("侠客", edit.getRoleList().roleList.get(0).roleName);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void withoutARoleThePostMenuOpensTheRoleEditorForTheGame() throws Exception {
        GenericFragmentActivity menu = openPostMenu();
        click(menu.getWindow().getDecorView(), R.id.editFeudPost);
        waitFor("the add-role prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_confirm);
        EditRoleInfoActivity_ role = startedScreen(menu, EditRoleInfoActivity_.class);
        assertEquals("剑侠", ((SelectButton) role.findViewById(R.id.select_game)).getValue().toString());
    }

    @Test
    public void theAskEditorsTitleSwitchesToThisEditor() throws Exception {
        addRole();
        GenericFragmentActivity menu = openPostMenu();
        click(menu.getWindow().getDecorView(), R.id.editQuestionPost);
        EditAskPostActivity_ ask = startedScreen(menu, EditAskPostActivity_.class);
        click(ask.getWindow().getDecorView(), R.id.mc_title_layout);
        waitFor("the type list", () -> typeRow(ask, "发帖子 - 帮Ta出名") != null);
        View row = typeRow(ask, "发帖子 - 帮Ta出名");
        ListView types = (ListView) row.getParent();
        types.performItemClick(row, types.getPositionForView(row), 0);
        waitFor("the editor", () -> shadowOf(ask).peekNextStartedActivity() != null);
        EditFeudPostActivity_ edit = startedScreen(ask, EditFeudPostActivity_.class);
        assertEquals("侠客", edit.getRoleList().roleList.get(0).roleName);
        assertTrue(ask.isFinishing());
    }

    /** The row of the editor's post-type list that shows text; null while none does. */
    private static View typeRow(FragmentActivity editor, String text) {
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof TopListDialog && f.getView() != null) {
                for (View row : shownRows(f.getView().findViewById(R.id.list))) {
                    if (text.contentEquals(((TextView) row.findViewById(R.id.tv_value)).getText())) {
                        return row;
                    }
                }
            }
        }
        return null;
    }
}
