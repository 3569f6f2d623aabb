package com.dalrolor.iot.business.home.feud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.business.personal.PersonalTestBase;
import com.dalrolor.iot.common.widget.CustomEditText;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.response.QueryRoleInfoResponse;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stub.app.PersonalActions;
import stub.app.SocialActions;

/** The feud-post editor, with a template that names no area or server. */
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
    }
}
