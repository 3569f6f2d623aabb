/*
 * Shows a full-screen popup that offers to delete system messages, with the clear-history button
 * hidden. The static show builds a new popup, keeps it in instance and shows it at the bottom of
 * the activity content; hide dismisses whichever popup instance holds. Cancel and a tap on the
 * backdrop both dismiss it. Cancel also forwards its click to the same listener as delete, so the
 * listener must tell the two apart by view id.
 */
package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dalrolor.mcommon.util.ResourceHelper;

public class SystemOptionUtil extends PopupWindow {

    public SystemOptionUtil(Context context) {
        // With no listener, delete does nothing and cancel only dismisses.
        this(context, null);
    }

    public SystemOptionUtil(Context context, final View.OnClickListener onClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(ResourceHelper.getId(context, "R.layout.sdo_all_info_option_dialog"), null);
        Button mBtnDelete = (Button) rootView.findViewById(ResourceHelper.getId(context, "R.id.btn_delete"));
        mBtnDelete.setOnClickListener(onClickListener);
        // The hard-coded label replaces whatever text the layout gives the button.
        mBtnDelete.setText("删除系统消息");

        rootView.findViewById(ResourceHelper.getId(context, "R.id.btn_clear_history")).setVisibility(View.GONE);

        rootView.findViewById(ResourceHelper.getId(context, "R.id.btn_cancel"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // Clears the static reference only if it still points at this popup, so a
                        // newer popup opened by show stays reachable through hide.
                        if (instance == SystemOptionUtil.this) {
                            instance = null;
                        }
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                    }
                });

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // ARGB 0xb0000000 is black at alpha 176/255, about 69% opacity, which dims the screen
        // behind the options.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // A tap on the root outside the buttons dismisses the popup without calling the listener.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (instance == SystemOptionUtil.this) {
                    instance = null;
                }
            }
        });
    }

    private static SystemOptionUtil instance;

    public static void show(Activity context, View.OnClickListener onClickListener) {
        // A popup already showing is not dismissed here; after this line hide reaches only the new
        // one.
        instance = new SystemOptionUtil(context, onClickListener);
        // Because the popup fills the parent, BOTTOM with zero offsets covers the window; the
        // first child of the content frame only supplies the window to attach to.
        instance.showAtLocation(
                ((ViewGroup) context.findViewById(android.R.id.content))
                        .getChildAt(0), Gravity.BOTTOM, 0, 0);
    }

    public static void hide() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

}
