/*
 * A modal box with a title, a message and one or two buttons that reports the user's choice
 * through a LoginCallback. The positive button and the back key report state 0, and the negative
 * button reports -100. showUI builds and shows the box on the UI thread and skips it when the
 * activity is finishing. In one-button mode the positive button is hidden, leaving only the
 * negative one.
 */
package com.dalrolor.iotplus.viewhodler;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.util.ResourceUtil;

import java.util.HashMap;

public class ShowBox extends Dialog implements View.OnClickListener {
    private TextView myTitle;
    private TextView myContent;
    private TextView positiveBut;
    private TextView negativeBut;
    private String titleText;
    private String contextText;
    private Activity myAct;
    private LoginCallback myCallback;
    /**
     * Type value that hides the positive button; any other type value shows both buttons.
     */
    public static final int ShowOnePannelBut = 1;                         //只显示一个按钮
    public static final int ShowTwoBut = 2;                              //显示两个按钮
    private int type;
    private String positiveTxt;
    private String negativeTxt;


    public ShowBox(Activity context, String title, String content, String positive, String negative, LoginCallback myCallback, int type) {
        // The dialog style is looked up by name in the activity's resources.
        super(context, ResourceUtil.getStyleId(context, "gl_dialog_login"));
        this.myAct = context;
        this.titleText = title;
        this.contextText = content;
        this.myCallback = myCallback;
        this.positiveTxt = positive;
        this.negativeTxt = negative;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set in onCreate, so the views only exist once the box is shown.
        setContentView(ResourceUtil.getLayoutId(myAct, "gl_guest_login_success_sun"));
        initView();
    }

    private void initView() {
        myTitle = (TextView) findViewById(ResourceUtil.getId(myAct, "boxtitle"));
        myTitle.setText(titleText);
        myContent = (TextView) findViewById(ResourceUtil.getId(myAct, "boxcontent"));
        myContent.setText(contextText);
        positiveBut = (TextView) findViewById(ResourceUtil.getId(myAct, "boxpositive"));
        // Only the exact value 1 hides the positive button; it then gets no click listener.
        if (ShowOnePannelBut == type) {
            positiveBut.setVisibility(View.GONE);
        } else {
            positiveBut.setVisibility(View.VISIBLE);
            positiveBut.setText(positiveTxt);
            positiveBut.setOnClickListener(this);
        }
        negativeBut = (TextView) findViewById(ResourceUtil.getId(myAct, "boxnegative"));
        negativeBut.setText(negativeTxt);
        negativeBut.setOnClickListener(this);

        // The background is dimmed to 0.9 behind the box.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.9f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports the same state 0 as the positive button, then the key goes on to the
        // default dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            myCallback.callback(0, "", new HashMap<String, String>());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(myAct, "boxpositive")) {
            myCallback.callback(0, "", new HashMap<String, String>());
        } else if (id == ResourceUtil.getId(myAct, "boxnegative")) {
            // -100 marks the negative button for callers, who test for that value.
            myCallback.callback(-100, "", new HashMap<String, String>());                 //-100为特有标识
        }
        // The box closes after any click, even from a view that matches neither id.
        dismiss();
    }

    public static void showUI(final Activity act, final String title, final String content, final String positivetxt, final String negativetxt
            , final LoginCallback callback, final int Type) {
        // Posted to the UI thread, so callers on background callback threads can use it.
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 判断如果Activity没有再运行时不执行对话框显示操作
                if (act.isFinishing()) {
                    return;
                }
                ShowBox dialog = new ShowBox(act, title, content, positivetxt, negativetxt, callback, Type);
                dialog.show();
            }
        });
    }
}
