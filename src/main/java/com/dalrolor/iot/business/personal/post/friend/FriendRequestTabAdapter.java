/*
 * Supplies the list adapters for the TabPageManager's request tabs. Each tab index gets its own
 * SimpleArrayAdapter that builds ApplyFriendItemView rows, and it is reused through a
 * weak-reference cache.
 */
package com.dalrolor.iot.business.personal.post.friend;

import android.content.Context;
import android.util.SparseArray;

import com.dalrolor.iot.business.home.findFriend.ApplyFriendItemView;
import com.dalrolor.iot.business.home.findFriend.ApplyFriendItemView_;
import com.dalrolor.iot.common.util.TabPageManager;
import com.dalrolor.iot.model.response.GetFriendRequestListResponse;
import com.dalrolor.mcommon.compt.ArrayAdapterCompat;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import java.lang.ref.WeakReference;

public class FriendRequestTabAdapter implements TabPageManager.TabAdapter {

    /**
     * Tab indices shared with the fragment's getView and pageLoad switches.
     */
    public static final int REQUEST_TOTAL = 0;
    public static final int REQUEST_NOT_PROCESSED = 1;
    public static final int REQUEST_AGREED = 2;

    /**
     * Weak references let an adapter be collected once nothing else holds it, and that tab's
     * adapter is then rebuilt on the next request.
     */
    private SparseArray<WeakReference<ArrayAdapterCompat>> mAdapterArray = new SparseArray<WeakReference<ArrayAdapterCompat>>(3);

    @Override
    public ArrayAdapterCompat getAdapter(int index, Context context) {
        // The same index returns the same adapter while it is still reachable. Otherwise a new one
        // is created and cached under that index.
        WeakReference<ArrayAdapterCompat> adapter = mAdapterArray.get(index);
        ArrayAdapterCompat cached = adapter != null ? adapter.get() : null;
        if (cached != null) {
            return cached;
        }
        ArrayAdapterCompat adapterCompat = getAdapter(context);
        mAdapterArray.put(index, new WeakReference<>(adapterCompat));
        return adapterCompat;
    }

    private ArrayAdapterCompat getAdapter(Context context) {
        return new SimpleArrayAdapter<GetFriendRequestListResponse.FriendRequest, ApplyFriendItemView>(context) {
            @Override
            protected ApplyFriendItemView build(Context context) {
                return ApplyFriendItemView_.build(context);
            }
        };
    }
}
