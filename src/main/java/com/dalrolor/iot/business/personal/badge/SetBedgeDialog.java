/*
 * A frameless dialog that shows one earned badge at its large image size, with its name,
 * description and rarity, and a button to make it the user's default badge. show stores the badge
 * in a static field before showing the dialog, and initView reads that field, so the badge has to
 * be passed through show. When setDefaultBedge succeeds, the hosting MyBedgeFragment, if found, is
 * asked to reload, and the buttons switch to the already-set state.
 */
package com.dalrolor.iot.business.personal.badge;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.model.response.GetUserBedgeListResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.PicassoUtil;

public class SetBedgeDialog extends DialogFragment {
    ImageView img_bedge;

    TextView tv_bedge_name;

    TextView tv_bedge_describe;

    TextView tv_bedge_rarity;

    Button btn_set_bedge;

    RelativeLayout btn_cancel;


    Button btn_setted_bedge;


    LinearLayout set_bedge;
    /**
     * Because this field is static, every instance shares it, and the badge from the latest show
     * call is the one displayed.
     */
    private  static GetUserBedgeListResponse.Bedge Bedge;



    public void show(FragmentManager fm, GetUserBedgeListResponse.Bedge bedge) {
        Bedge = bedge;
        super.show(fm, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ThemeDialog);
    }

    void initView() {
        PicassoUtil.show(img_bedge, getActivity(), Bedge.bedgeUrl420);
        tv_bedge_name.setText(Bedge.bedgeName);
        tv_bedge_describe.setText(Bedge.bedgeDesp);
        tv_bedge_rarity.setText(Bedge.rarityDesp);
        // A value of 1 shows the already-set button in place of the set button. Any value other
        // than 0 or 1 leaves both buttons as the layout defines them.
        switch(Bedge.isDefault) {
            case 0:
                btn_set_bedge.setVisibility(View.VISIBLE);
                btn_setted_bedge.setVisibility(View.GONE);
                break;
            case 1:
                btn_set_bedge.setVisibility(View.GONE);
                btn_setted_bedge.setVisibility(View.VISIBLE);
                break;
        }

    }

    void closeSetBedge() {
        dismiss();
    }

    void setBedgeClick() {
        NetworkServiceApi.setDefaultBedge(getActivity(), Bedge.bedgeId, new GReqCallback<Void>(getActivity()) {
            @Override
            protected void onSuccess(Void result) {
                // The lookup returns null when the host is not a GenericFragmentActivity currently
                // showing MyBedgeFragment. In that case only the buttons change.
                if(getCurrentFragment() != null) {
                    getCurrentFragment().refreshAfterSettedBedge();
                }
                btn_set_bedge.setVisibility(View.GONE);
                btn_setted_bedge.setVisibility(View.VISIBLE);
            }
        });
    }

    void setBedgeCancelClick() {
        dismiss();
    }

    private MyBedgeFragment getCurrentFragment() {
        // If the dialog is detached, getActivity returns null, the instanceof test fails, and the
        // method returns null.
        if(getActivity() instanceof GenericFragmentActivity) {
            Fragment fragment = ((GenericFragmentActivity)getActivity()).getCurrentFragment();
            if(fragment instanceof MyBedgeFragment) {
                return ((MyBedgeFragment)fragment);
            }
        }
        return null;
    }



}
