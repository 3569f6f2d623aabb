/*
 * Supplies the list adapter for each tab index to TabPageManager, creating it on the first request
 * and reusing it on later ones. Adapters are held through weak references keyed by page index. An
 * adapter that has been garbage collected is built again, with the caller's Context, on the next
 * getAdapter call.
 */
package com.dalrolor.iot.business.personal.post.feud;

import android.content.Context;
import android.util.SparseArray;

import com.dalrolor.iot.common.util.TabPageManager;
import com.dalrolor.iot.model.Comment;
import com.dalrolor.mcommon.compt.ArrayAdapterCompat;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import java.lang.ref.WeakReference;

public class DetailTabAdapter implements TabPageManager.TabAdapter {

    /**
     * Maps a page index to its weakly held adapter; the initial capacity of 2 matches the two
     * tabs.
     */
    private SparseArray<WeakReference<ArrayAdapterCompat>> mAdapterArray;

    public DetailTabAdapter() {
        mAdapterArray = new SparseArray<>(2);
    }

    @Override
    public ArrayAdapterCompat getAdapter(int page, Context context) {
        WeakReference<ArrayAdapterCompat> ref = mAdapterArray.get(page);
        ArrayAdapterCompat adapter = ref == null ? null : ref.get();
        if (adapter == null) {
            adapter = createAdapter(page, context);
            ref = new WeakReference<>(adapter);
            mAdapterArray.put(page, ref);
            return adapter;
        } else {
            return adapter;
        }
    }

    private ArrayAdapterCompat createAdapter(int page, Context context) {

        // TAB_TALK gets a TalkListAdapter; every other index, TAB_COMMENT included, gets an
        // adapter of Comment rows built as ItemCommentView.
        if (page == FeudPostDetailActivity.TAB_TALK) {
            return new TalkListAdapter(context);
        } else {
            return new SimpleArrayAdapter<Comment, ItemCommentView>(context) {
                @Override
                protected ItemCommentView build(Context context) {
                    return ItemCommentView_.build(context);
                }
            };
        }
    }
}
