/*
 * Builds the "more" bottom menu for a post and ties each entry to a confirmation prompt that sends
 * a post-management request. showMoreDialog picks the entries from postStatus, gmManageable and
 * close. closePost and setHostPost each return a BottomDialog.Callback that is only built, not
 * run, until its menu entry is tapped. Each prompt is built non-cancelable, and its confirm button
 * sends the request. On success a toast is shown and the caller's Callback gets an action code: 1
 * for close or delete, 2 for set-hot, 3 for cancel-hot.
 */
package com.dalrolor.iot.business.home.fresh;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.business.home.report.ReportPostFragment;
import com.dalrolor.iot.common.listener.NoFastClickListener;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.widget.BottomDialog;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.xwidget.OptionDialog;

public class DialogUtil {

    /**
     * Receives the action code from the success handlers only, so a failed request never reaches
     * it; a null Callback is allowed and skipped.
     */
    public interface Callback {

        void callback(int action);
    }

    /**
     * Only postStatus 1 gets hot options. With gmManageable "1", an already-hot post offers
     * cancel-hot and any other post offers set-hot. With gmManageable "2", the set-hot entry has an
     * action only when isHot is false. Any other gmManageable value shows close alone when close is
     * set, and report otherwise.
     */
    public static void showMoreDialog(FragmentActivity activity, String gmManageable,
                                      boolean close, String postId, int postStatus, boolean isHot, Callback cb) {
        // Never assigned, so it stays null. It becomes the set-hot action when gmManageable is "2"
        // and isHot is true.
        BottomDialog.Callback oprateHot = null;
        // The same close flag also picks the prompt text and success toast inside closePost, so
        // the label and the confirmation always agree.
        String one = close ? "关闭该帖" : "删除该帖";

        if (postStatus == 1) {
            if ("1".equals(gmManageable)) {
                // For an already-hot post the cancel-hot entry is built inline here, while set-hot
                // is shared through setHostPost.
                if (isHot)
                    BottomDialog.show(activity, one
                            , closePost(activity, postId, close, cb), "取消热门", new BottomDialog.Callback() {
                                @Override
                                public void callback() {
                                    // The cancel button gets a null listener, so only the confirm
                                    // button sends a request.
                                    OptionDialog.build(activity, R.layout.dialog_prompt3).cancelable(false)
                                            .text(R.id.tv_content, "取消热门后，该帖将不会再出现在热门列表中。")
                                            .onClickListener(R.id.btn_confirm, new NoFastClickListener() {
                                                @Override
                                                public void onNoFastClick(View v) {
                                                    // On success the toast is shown before the caller is
                                                    // told, with action code 3.
                                                    NetworkServiceApi.cancelHotPost(activity,
                                                            postId, new GReqCallback<Void>(activity) {
                                                                @Override
                                                                protected void onSuccess(Void response) {
                                                                    App.showToast("已取消热门！");
                                                                    if (cb != null)
                                                                        cb.callback(3);
                                                                }

                                                            });

                                                }
                                            }).onClickListener(R.id.btn_cancel, null).show();


                                }
                            }
                    );
                else
                    BottomDialog.show(activity, one
                            , closePost(activity, postId, close, cb), "设置热门", setHostPost(activity, postId, cb));

            } else if ("2".equals(gmManageable)) {

                // Both entries are shown in every case here; only the action behind the set-hot
                // entry varies.
                BottomDialog.show(activity, one, closePost(activity, postId, close, cb),
                        "设置热门", !isHot ? setHostPost(activity, postId, cb) : oprateHot);
            } else {
                if (close)
                    BottomDialog.show(activity, one, closePost(activity, postId, close, cb));
                else
                    BottomDialog.show(activity, "举报", new BottomDialog.Callback() {
                        @Override
                        public void callback() {
                            // The report entry opens the report page for this postId and sends no
                            // request itself.
                            ReportPostFragment.go(activity, postId);
                        }
                    });

            }
        } else {
            // Posts other than status 1 get only the close/delete label, with no callback attached
            // here.
            BottomDialog.show(activity, one, null);
        }

    }

    /**
     * Returns a callback that, when the menu entry is tapped, opens a prompt whose text depends on
     * close; confirming sends the request and reports action 1 on success.
     */
    private static BottomDialog.Callback closePost(FragmentActivity activity, String postId, boolean close, Callback cb) {
        return new BottomDialog.Callback() {
            @Override
            public void callback() {
                OptionDialog.build(activity, R.layout.dialog_prompt3).cancelable(false)
                        .text(R.id.tv_content,
                                close ? "帖子关闭后，其他人将不会再看见该帖。" :
                                "删除后，这个帖子将不会被大家看到。\n请履行专家职责，删除不符合规则的帖子，不乱删正常帖子，保障社区环境。"
                        )
                        .onClickListener(R.id.btn_confirm, new NoFastClickListener() {
                            @Override
                            public void onNoFastClick(View v) {
                                // The same closePost request is sent whether the label reads close
                                // or delete; only the prompt text and the toast differ.
                                NetworkServiceApi.closePost(activity, postId, new GReqCallback<Void>(activity) {
                                    @Override
                                    protected void onSuccess(Void response) {
                                        App.showToast(close ? "成功关闭帖子！" : "成功删除帖子！");
                                        if (cb != null)
                                            cb.callback(1);
                                    }
                                });

                            }
                        }).onClickListener(R.id.btn_cancel, null).show();
            }
        };
    }

    /**
     * Returns a callback that opens the set-hot prompt when tapped; confirming sends setHotPost
     * and reports action 2 on success.
     */
    private static BottomDialog.Callback setHostPost(FragmentActivity activity, String postId, Callback cb) {
        return new BottomDialog.Callback() {
            @Override
            public void callback() {
                OptionDialog.build(activity, R.layout.dialog_prompt3).cancelable(false)
                        .text(R.id.tv_content,
                                "设为热门后，该帖将会被更多玩家看到。请确定该帖子为对玩家有益的好帖。")
                        .onClickListener(R.id.btn_confirm, new NoFastClickListener() {
                            @Override
                            public void onNoFastClick(View v) {
                                NetworkServiceApi.setHotPost(activity,
                                        postId, new GReqCallback<Void>(activity) {
                                            @Override
                                            protected void onSuccess(Void response) {
                                                App.showToast("成功设置热门！");
                                                if (cb != null)
                                                    cb.callback(2);
                                            }

                                        });

                            }
                        }).onClickListener(R.id.btn_cancel, null).show();


            }
        };
    }
}
