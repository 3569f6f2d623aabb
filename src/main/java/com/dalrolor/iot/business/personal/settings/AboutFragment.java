/*
 * Shows the About screen inside GenericFragmentActivity. Once the views are bound, it wires the
 * back button, underlines the agreement label and shows the installed version name. Its three
 * click handlers either start a manual update check or open the privacy or agreement page in
 * WebViewActivity. Each page is chosen by the value of App.IsChinese(): 0, 2, or any other value.
 */
package com.dalrolor.iot.business.personal.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.activity.WebViewActivity;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.mcommon.util.VersionUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_about)
public class AboutFragment extends BaseFragment {
    @ViewById
    TitleBar titleBar;

    @ViewById
    TextView tv_agreement;
    @ViewById
    TextView tv_version;

    /**
     * Starts the host activity with the generated AboutFragment_ class, which is where the view
     * and click bindings declared by the annotations are injected. The empty Bundle carries no
     * arguments.
     */
    public static void go(Activity activity) {
        GenericFragmentActivity.start(activity, AboutFragment_.class, new Bundle());
    }


    @AfterViews
    void initView() {
        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Wrapping the label in u tags and parsing it with Html.fromHtml draws the agreement text
        // underlined, so it reads as a tappable link.
        tv_agreement.setText(Html.fromHtml("<u>"+getString(R.string.agreement_link)+"</u>"));
        tv_version.setText(VersionUtil.getVersionName(getActivity()));

    }

    @Click
    void check_update() {
        // Passes true for both showToast and showLoading, so a manual check tells the user when
        // the app is already current. The null callback means nothing runs once the check ends.
        AppUpdateManager.start(getActivity(), true, true, null);
    }
    @Click
    void check_privacy() {
        // The privacy page is loaded from a remote address, while the agreement pages below are
        // bundled files under android_asset. Both handlers split on the same App.IsChinese()
        // values.
        if(App.IsChinese()==0){
            WebViewActivity.go(getActivity(), getString(R.string.about_privacy_update), "http://www.vendor.example/privacycn.html");
        }else if(App.IsChinese()==2){
            WebViewActivity.go(getActivity(), getString(R.string.about_privacy_update), "http://www.vendor.example/privacyhant.html");
        }else{
            WebViewActivity.go(getActivity(), getString(R.string.about_privacy_update), "http://www.vendor.example/privacy.html");
        }
    }

    @Click
    void check_agreement() {
        if(App.IsChinese()==0){
            WebViewActivity.go(getActivity(), getString(R.string.agreement_link), "file:///android_asset/agreement.html");
        }else if(App.IsChinese()==2){
            WebViewActivity.go(getActivity(), getString(R.string.agreement_link), "file:///android_asset/agreementfan.html");
        }else{
            WebViewActivity.go(getActivity(), getString(R.string.agreement_link), "file:///android_asset/agreementen.html");
        }
    }
}
