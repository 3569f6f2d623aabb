/*
 * Shows a user's QR-code card. The nickname, avatar URL and gender code come from the launch
 * arguments and are displayed at once. The QR picture itself is fetched from the server and loaded
 * into qrcode_image only when the response arrives. The back arrow simply finishes the hosting
 * activity.
 */
package com.dalrolor.iot.business.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.personal.info.Gender;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.model.request.GetUserQrcodeResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.PicassoUtil;

public class UserQrcodeFragment extends BaseFragment {

    TextView qrcode_nickname;
    ImageView qrcode_user_image;
    ImageView qrcode_image;
    ImageView iv_back;
    ImageView gender;
    TextView qrcode_note;
    LinearLayout myqrcode;
    TextView tv_title_bar_nickname;
    public String userId;
    public String userUrl;

    /**
     * The bundle must carry "nickname", "user_image" and "gender", the keys initView reads.
     * CHECK_USER_QRCODE is the request code for the result.
     */
    public static void go(Fragment fragment, Bundle bundle) {
        GenericFragmentActivity.startForResult(fragment, ActivityRequestCode.CHECK_USER_QRCODE, UserQrcodeFragment_.class, bundle);
    }

    void initView() {
        Bundle bundle = getArguments();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        qrcode_nickname.setText(bundle.getString("nickname"));
        userUrl = bundle.getString("user_image");
        // userUrl is kept in a field after being loaded into the avatar view.
        PicassoUtil.show(qrcode_user_image, getContext(), userUrl);
        // This request is asynchronous. The nickname, avatar and gender icon are set before it
        // returns, so the QR image may appear after the rest of the card.
        NetworkServiceApi.getuserqrcode(getActivity(), new GReqCallback<GetUserQrcodeResponse>() {
            @Override
            protected void onSuccess(GetUserQrcodeResponse response) {
                PicassoUtil.show(qrcode_image, getContext(), response.pictureurl);
            }
        });
        // Any value other than Gender.MALE gets icon_girl. A missing "gender" key reads as 0 from
        // getInt.
        int genderCode = bundle.getInt("gender");
        if(genderCode == Gender.MALE) {
            gender.setImageResource(R.drawable.icon_boy);
        } else {
            gender.setImageResource(R.drawable.icon_girl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
