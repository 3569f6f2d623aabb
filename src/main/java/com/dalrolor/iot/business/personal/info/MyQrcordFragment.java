/*
 * An empty fragment that adds no members to BaseFragment.
 */
package com.dalrolor.iot.business.personal.info;

import com.dalrolor.iot.base.BaseFragment;

public class MyQrcordFragment extends BaseFragment {
}
