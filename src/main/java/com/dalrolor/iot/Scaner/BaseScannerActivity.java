package com.dalrolor.iot.Scaner;

import android.view.View;
import android.widget.Toolbar;

import com.dalrolor.iot.R;
import com.dalrolor.iot.base.BaseActivity;

/**
 * Base of the scanner pages: a toolbar with the page's title and a way back.
 */
public abstract class BaseScannerActivity extends BaseActivity {

    public void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle(getTitle());
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
