package com.dalrolor.iot.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows an image URL in a Fresco view.
 */
public class FrescoUrlUtil {

    /**
     * An empty URL clears the view.
     */
    public static void setFrescoUrl(SimpleDraweeView view, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setImageURI((Uri) null);
            return;
        }
        view.setImageURI(Uri.parse(url));
    }
}
