package com.dalrolor.mcommon.support.image.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.util.ImageSelecter;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddImageFragmentTest {

    /** A post editor: uploads succeed or fail as the test says. */
    public static class Host extends FragmentActivity implements AddImageFragment.Initialize {
        boolean uploadSucceeds = true;
        final List<AddImageFragment.ImageItem> deleted = new ArrayList<>();
        AddImageFragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(View.generateViewId());
            setContentView(content);
            fragment = new AddImageFragment();
            getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commitNow();
        }

        @Override public int getMaxImageCount() { return 2; }
        @Override public String getHint() { return "add a picture"; }
        @Override public int getPlaceholderResId() { return 0; }
        @Override public int getAddImageResId() { return 0; }
        @Override public int getBackgroundColor() { return 0; }
        @Override public int getCloseSmallIconResId() { return 0; }

        @Override
        public void addImageCallback(AddImageFragment.ImageItem item, AddImageFragment.AfterCallback callback) {
            if (uploadSucceeds) {
                item.setUrl("http://img.example/s.jpg", "http://img.example/l.jpg");
            }
            callback.callback(item);
        }

        @Override
        public void deleteImageCallback(AddImageFragment.ImageItem item, AddImageFragment.AfterCallback callback) {
            deleted.add(item);
            callback.callback(item);
        }

        @Override
        public void OnItemLongClickListener(AddImageFragment.ImageItem item,
                SimpleArrayAdapter<AddImageFragment.ImageItem, AddImageFragment.ImageItemView> adapter) {
        }
    }

    private static GridView grid(Host host) {
        return (GridView) ((ViewGroup) host.findViewById(R.id.mc_add_image_grid)).getChildAt(0);
    }

    @Test
    public void takenPicturesAreUploadedKeptOrDroppedAndDeleted() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        GridView grid = grid(host);
        View add = host.findViewById(R.id.mc_add_image_add);
        assertEquals(View.VISIBLE, host.findViewById(R.id.mc_add_image_hint).getVisibility());

        host.fragment.onActivityResult(ImageSelecter.REQUEST_CODE_PHOTO, Activity.RESULT_OK, null);
        assertEquals(1, grid.getAdapter().getCount());
        AddImageFragment.ImageItem kept = (AddImageFragment.ImageItem) grid.getAdapter().getItem(0);
        assertEquals("http://img.example/l.jpg", kept.url);
        assertEquals(View.GONE, host.findViewById(R.id.mc_add_image_hint).getVisibility());

        // An upload that leaves the url unset drops its picture.
        host.uploadSucceeds = false;
        host.fragment.onActivityResult(ImageSelecter.REQUEST_CODE_PHOTO, Activity.RESULT_OK, null);
        assertEquals(1, grid.getAdapter().getCount());

        // Pictures already uploaded are added up to the maximum; then there is no "add" cell.
        AddImageFragment.ImageItem a = new AddImageFragment.ImageItem();
        a.setUrl("http://img.example/a_s.jpg", "http://img.example/a.jpg");
        AddImageFragment.ImageItem b = new AddImageFragment.ImageItem();
        host.fragment.addImage(Arrays.asList(a, b));
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, add.getVisibility());

        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
        View close = grid.getChildAt(1).findViewById(R.id.mc_add_image_close);
        assertNotNull(close);
        close.performClick();
        assertEquals(1, host.deleted.size());
        assertSame(a, host.deleted.get(0));
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, add.getVisibility());
    }
}
