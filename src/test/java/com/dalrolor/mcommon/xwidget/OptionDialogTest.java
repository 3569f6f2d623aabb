package com.dalrolor.mcommon.xwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionDialogTest {

    @Test
    public void aClickClosesTheDialogThenRunsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] clicked = {false};
        OptionDialog.build(activity, R.layout.mc_add_pic_dialog)
                .text(R.id.mc_take_photo, "Camera")
                .onClickListener(R.id.mc_take_photo, v -> clicked[0] = true)
                .onClickListener(R.id.mc_cancel, null)
                .show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView takePhoto = dialog.findViewById(R.id.mc_take_photo);
        assertEquals("Camera", takePhoto.getText().toString());
        takePhoto.performClick();
        assertTrue(clicked[0]);
        assertFalse(dialog.isShowing());

        // A tap on the background closes a cancelable dialog only.
        OptionDialog.build(activity, R.layout.mc_add_pic_dialog).cancelable(false).show();
        Dialog notCancelable = ShadowDialog.getLatestDialog();
        ((View) notCancelable.findViewById(R.id.mc_take_photo).getParent()).performClick();
        assertTrue(notCancelable.isShowing());
        OptionDialog.build(activity, R.layout.mc_add_pic_dialog).show();
        Dialog cancelable = ShadowDialog.getLatestDialog();
        ((View) cancelable.findViewById(R.id.mc_take_photo).getParent()).performClick();
        assertFalse(cancelable.isShowing());
    }
}
