package com.dalrolor.mcommon.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalrolor.iot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceHelperTest {

    @Test
    public void namesAreLookedUpAtRunTime() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.string.mc_download_done, ResourceHelper.getId(context, "R.string.mc_download_done"));
        assertEquals(R.xml.mc_file_paths, ResourceHelper.getId(context, "R.xml.mc_file_paths"));
        assertEquals(0, ResourceHelper.getId(context, "R.drawable.grade_no_such_level"));
        assertEquals(0, ResourceHelper.getId(context, "R.string"));
    }
}
