/*
 * Picks a region in up to two steps with ListDialog: provinces first, then the chosen province's
 * cities if it has any. The result is reported as a string. Both lists pass closeBeforeCallback
 * false, so these callbacks dismiss the dialogs themselves.
 */
package com.dalrolor.iot.common.widget;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.model.Region;

public class SelectRegionDialog {

    public static void show(final FragmentActivity activity, final Callback callback) {
        ListDialog.show(activity, "地区", new Region(activity).list, false, new ListDialog.ItemSelectedCallback() {
            @Override
            public void callback(final DialogFragment provinceDialog, ListDialogItem.Item item) {
                final Region.Province province = (Region.Province)item;
                if (province.sub != null && province.sub.size() > 0) {
                    ListDialog.show(activity, "地区", province.sub, false, new ListDialog.ItemSelectedCallback() {
                        @Override
                        public void callback(DialogFragment cityDialog, ListDialogItem.Item item) {
                            cityDialog.dismiss();
                            provinceDialog.dismiss();
                            Region.City city = (Region.City) item;
                            // Both dialogs close before the result is reported; the names are
                            // joined with one space, so province "A" and city "B" give "A B".
                            callback.callback(province.name + " " + city.name);
                        }
                    });
                } else {
                    // A province with a null or empty sub list is itself the answer.
                    provinceDialog.dismiss();
                    callback.callback(province.name);
                }
            }
        });
    }

    public interface Callback {
        void callback(String region);
    }

}
