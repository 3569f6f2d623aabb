/*
 * Fragment that carries a RoleInfo on to a claim flow. go puts the RoleInfo into the fragment
 * arguments and starts it in GenericFragmentActivity, initView reads it back, and create_role
 * opens EditRoleInfoActivity in CLAIM_ROLE mode with that role.
 */
package com.dalrolor.iot.business.home.feud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.personal.info.EditRoleInfoActivity;
import com.dalrolor.iot.business.personal.info.EditRoleInfoActivity_;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.RoleInfo;

public class RoleNotRegisteredFragment extends BaseFragment {

	private static final String ROLE_INFO = "ROLE_INFO";

	TitleBar titleBar;
	Button btn_create_role;

	/**
	 * Null until initView reads the arguments; create_role passes it on unchanged, so it stays
	 * null if go was given null.
	 */
	private RoleInfo mRoleInfo;

	public static void go(Activity context, RoleInfo roleInfo) {
		Bundle arg = new Bundle();
		arg.putSerializable(ROLE_INFO, roleInfo);
		GenericFragmentActivity.start(context,
				RoleNotRegisteredFragment_.class, arg);
	}

	void initView() {
		titleBar.setLeftButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		mRoleInfo = (RoleInfo) getArguments().getSerializable(ROLE_INFO);
	}

	void create_role() {
		EditRoleInfoActivity_.intent(getActivity()).createType(EditRoleInfoActivity.CLAIM_ROLE)
				.roleInfo(mRoleInfo).start();
	}
}
