package com.dalrolor.iot.business.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.personal.info.EditUserInfoActivity_;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.widget.SelectButton;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.app.PersonalActions;

/** The "me" tab: the user's figures, and the profile (gender, birth, signature) edited from the own card. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest extends PersonalTestBase {

    @Test
    public void theTabShowsTheUsersFiguresFromTheServer() throws Exception {
        FragmentActivity tab = show(new MeFragment_());
        TextView nickname = tab.findViewById(R.id.tv_nickname);
        waitFor("the nickname", () -> "小明".contentEquals(nickname.getText()));
        assertEquals("×7", ((TextView) tab.findViewById(R.id.tv_wealth_count)).getText().toString());
        assertEquals("120/", ((TextView) tab.findViewById(R.id.tv_experience)).getText().toString()
                .replaceAll("/.*", "/"));
    }

    @Test
    public void theProfileEditedFromTheOwnCardIsSavedAndShownAgain() throws Exception {
        FragmentActivity tab = show(new MeFragment_());
        click(tab.getWindow().getDecorView(), R.id.user_info);
        GenericFragmentActivity card = startedScreen(tab, GenericFragmentActivity.class);
        TextView cardName = card.findViewById(R.id.tv_nickname);
        waitFor("the card", () -> "小明".contentEquals(cardName.getText()));

        click(card.getWindow().getDecorView(), R.id.btn_bottom_left);
        EditUserInfoActivity_ edit = startedScreen(card, EditUserInfoActivity_.class);
        SelectButton gender = edit.findViewById(R.id.gender);
        waitFor("the profile", () -> gender.getValue() != null && gender.getValue().length() > 0);
        gender.performClick();
        pick(edit, edit.getString(R.string.gender_female));
        click(edit.getWindow().getDecorView(), R.id.birth_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1995, 2, 4);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        SelectButton birth = edit.findViewById(R.id.birth_date);
        waitFor("the picked birth date", () -> "1995-03-04".contentEquals(String.valueOf(birth.getValue())));
        click(edit.getWindow().getDecorView(), R.id.signature);
        Intent asked = shadowOf(edit).peekNextStartedActivity();
        GenericFragmentActivity signature = startedScreen(edit, GenericFragmentActivity.class);
        ((EditText) signature.findViewById(R.id.value)).setText("爱开灯");
        click(signature.getWindow().getDecorView(), R.id.mc_title_right);
        shadowOf(edit).receiveResult(asked, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());
        click(edit.getWindow().getDecorView(), R.id.mc_title_left);
        waitFor("the edit screen closed", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        JsonObject stored = PersonalActions.USERS.get(ME);
        assertEquals(1, stored.get("gender").getAsInt());
        assertEquals("1995-03-04", stored.get("birth").getAsString());
        assertEquals("爱开灯", stored.get("signature").getAsString());
        assertEquals("小明", stored.get("nickName").getAsString());

        click(card.getWindow().getDecorView(), R.id.btn_bottom_left);
        EditUserInfoActivity_ again = startedScreen(card, EditUserInfoActivity_.class);
        SelectButton shown = again.findViewById(R.id.gender);
        waitFor("the saved gender", () -> again.getString(R.string.gender_female).contentEquals(String.valueOf(shown.getValue())));
        assertEquals("1995-03-04", String.valueOf(((SelectButton) again.findViewById(R.id.birth_date)).getValue()));
        assertEquals("爱开灯", String.valueOf(((SelectButton) again.findViewById(R.id.signature)).getValue()));
    }
}
