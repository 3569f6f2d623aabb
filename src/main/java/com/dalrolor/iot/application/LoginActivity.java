package com.dalrolor.iot.application;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.base.BaseActivity;
import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.business.question.UserStartFragment;
import com.dalrolor.iot.service.ServiceGHomeApi;

/**
 * 登录: the account SDK's login, then the app server's loginMobile (ServiceGHomeApi). New users
 * go to the guide, the others to the home page. A cancelled login stays here with a retry button.
 */
public class LoginActivity extends BaseActivity {
    private TextView tvPrompt;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        tvPrompt = (TextView) findViewById(R.id.tv_prompt);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        login();
    }

    private void login() {
        btnLogin.setVisibility(View.GONE);
        tvPrompt.setText(R.string.app_logging_in);
        ServiceGHomeApi.login(this, new ServiceGHomeApi.LoginCallback() {
            @Override
            public void callback() {
                if (isFinishing()) {
                    return;
                }
                if (Session.loginStatus == null || Session.loginStatus.isNew == 1 || Session.loginStatus.userInfo == null) {
                    UserStartFragment.go(LoginActivity.this);
                } else {
                    HomeActivity.go(LoginActivity.this);
                }
                finish();
            }

            @Override
            public void cancel() {
                tvPrompt.setText(R.string.app_login_cancelled);
                btnLogin.setVisibility(View.VISIBLE);
            }
        });
    }
}
