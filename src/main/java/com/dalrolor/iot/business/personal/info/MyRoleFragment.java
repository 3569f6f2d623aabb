/*
 * Shows one game role: the game image, name and area, template-driven detail fields and
 * screenshots. On load, it reads the query request and the anonymity flag from the arguments,
 * fetches the game's role template, then queries the role and fills the page from the first
 * result. When a logged-in user views someone else's role, the edit button is hidden and a report
 * menu appears in the title bar instead. A failure in either request shows a timeout view whose
 * button reruns the whole load, and returning from the edit screen with RESULT_OK reloads as well.
 */
package com.dalrolor.iot.business.personal.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.home.report.ReportUserFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.util.TemplateUtil;
import com.dalrolor.iot.common.widget.BottomDialog;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.ImageInfo;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.RoleTemplate;
import com.dalrolor.iot.model.TemplateField;
import com.dalrolor.iot.model.request.QueryRoleInfoRequest;
import com.dalrolor.iot.model.response.QueryRoleInfoResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.support.image.Image;
import com.dalrolor.mcommon.support.image.ShowImageActivity;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.util.ScreenUtil;
import com.dalrolor.mcommon.xwidget.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class MyRoleFragment extends BaseFragment {
    TitleBar titleBar;

    LoadingLayout viewLoading;

    TextView game_area, game_name;

    ImageView game_image;
    LinearLayout dynamic_layout, images_layout;

    Button edit_role_info;

    /**
     * Screenshot size in pixels; 0 means not yet computed, and createImageView fills both values
     * on first use.
     */
    private int imageViewWidth = 0, imageViewHeight = 0;


    /**
     * Argument keys shared by the go() methods and initView.
     */
    public static final String QUERY_ROLE_REQUEST = "QUERY_ROLE_REQUEST";
    public static final String IS_ANONYMOUS = "IS_ANONYMOUS";
    private boolean isAnonymous;
    private RoleTemplate roleTemplate;
    private RoleInfo roleInfo;
    private QueryRoleInfoRequest queryRoleInfoRequest;

    /**
     * Starts the page for a result under CHECK_ROLE_CARD, with anonymity controlled by the caller.
     */
    public static void go(Activity activity, QueryRoleInfoRequest queryRoleInfoRequest, boolean isAnonymous) {
        Bundle args = new Bundle();
        args.putSerializable(QUERY_ROLE_REQUEST, queryRoleInfoRequest);
        args.putBoolean(IS_ANONYMOUS, isAnonymous);
        GenericFragmentActivity.startForResult(activity, ActivityRequestCode.CHECK_ROLE_CARD, MyRoleFragment_.class, args);
    }
    /**
     * This variant never stores IS_ANONYMOUS, so initView's getBoolean falls back to false and the
     * role is shown unmasked.
     */
    public static void go(Fragment fragment, QueryRoleInfoRequest queryRoleInfoRequest) {
        Bundle args = new Bundle();
        args.putSerializable(QUERY_ROLE_REQUEST, queryRoleInfoRequest);
        GenericFragmentActivity.startForResult(fragment, ActivityRequestCode.CHECK_ROLE_CARD, MyRoleFragment_.class, args);
    }

    void initView() {

        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        // Arguments must exist and contain QUERY_ROLE_REQUEST; the request is dereferenced below
        // without a null check.
        Bundle args = getArguments();
        isAnonymous = args.getBoolean(IS_ANONYMOUS);
        queryRoleInfoRequest = (QueryRoleInfoRequest) args.get(QUERY_ROLE_REQUEST);

        // 查看别人的角色：隐藏编辑按钮，右上角显示举报
        if (Session.loginStatus != null && Session.loginStatus.userId != null
                && !Session.loginStatus.userId.equals(queryRoleInfoRequest.userId)
        ) {
            edit_role_info.setVisibility(View.GONE);
            titleBar.setRightButtonImage(getResources().getDrawable(R.drawable.icon_menu));
            titleBar.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomDialog.show(getActivity(), "举报", new BottomDialog.Callback() {
                        @Override
                        public void callback() {
                            // The report targets the owner of the viewed role, taken from the
                            // request, not the logged-in user.
                            ReportUserFragment.go(MyRoleFragment.this, queryRoleInfoRequest.userId);
                        }
                    });
                }
            });
        }

        // Runs after the arguments are read, because initData needs queryRoleInfoRequest.
        initData();
    }

    /**
     * The two requests are chained so the template is ready before the role values are applied to
     * it. Both containers are cleared first so that a retry or reload after editing does not
     * duplicate fields or images.
     */
    private void initData() {
        viewLoading.showLoadingView();
        dynamic_layout.removeAllViews();
        images_layout.removeAllViews();

        // 1. 获取游戏的模板
        NetworkServiceApi.getRoleTemplate(this, queryRoleInfoRequest.gameId, new GReqCallback<RoleTemplate>() {
            @Override
            protected void onSuccess(RoleTemplate obj) {
                roleTemplate = obj;

                NetworkServiceApi.queryRoleInfo(MyRoleFragment.this, queryRoleInfoRequest, new GReqCallback<QueryRoleInfoResponse>() {
                    @Override
                    protected void onSuccess(QueryRoleInfoResponse response) {
                        viewLoading.hideLoadingView();
                        // A null or empty role list closes the page with RESULT_OK, so the caller
                        // receives a success result even though nothing was shown.
                        if (response.roleList == null || response.roleList.size() < 1) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                            return;
                        }

                        // Only the first role of the response is displayed, and it is kept for
                        // edit_role.
                        RoleInfo roleInfo = response.roleList.get(0);
                        MyRoleFragment.this.roleInfo = roleInfo;

                        // Header values are set before the anonymous masking below, so the
                        // thumbnail, game name and area still appear in anonymous mode.
                        PicassoUtil.show(game_image, getActivity(), roleInfo.roleThumbnail);
                        game_name.setText(roleInfo.gameName);
                        game_area.setText(roleInfo.getAreaAndServer());

                        // Masking happens before fillValue and initImageLayout, so the template
                        // fields receive "***" as the role name and the screenshot section stays
                        // empty.
                        if (isAnonymous) {    // 匿名查看的话
                            roleInfo.roleName = "***";
                            roleInfo.screenshotURLs = null;
                        }

                        roleTemplate.fillValue(roleInfo);

                        // Fields are built from the template after it has been given the role's
                        // values.
                        initTemplate();
                        initImageLayout(roleInfo.screenshotURLs);
                    }

                    @Override
                    public void onFailure(ServiceException e) {
                        super.onFailure(e);
                        // Retry reruns the whole chain starting with the template request, not
                        // just the role query.
                        viewLoading.setButton1ClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                        viewLoading.showView(LoadingLayout.ViewType.Timeout);
                    }
                });
            }

            @Override
            public void onFailure(ServiceException e) {
                super.onFailure(e);
                viewLoading.setButton1ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
                // A template failure shows the same timeout view with retry, and the role query is
                // never made.
                viewLoading.showView(LoadingLayout.ViewType.Timeout);
            }
        });

    }

    /**
     * 初始化动态内容
     */
    private void initTemplate() {
        // A null template or an empty field list hides the dynamic area; a template with a null
        // fields list would throw here.
        if (roleTemplate == null || roleTemplate.fields.size() < 1) {
            dynamic_layout.setVisibility(View.GONE);
        } else {
            for (TemplateField field : roleTemplate.fields) {
                // 区服ID、区服名称相关的控件不显示。ps: 上面已经显示了
                if ("areaId".equals(field.id) || "serverId".equals(field.id)) {
                    continue;
                }

                // One display view per remaining field is appended to dynamic_layout, in template
                // order.
                TemplateUtil.createFieldViewForShow(dynamic_layout, field, getActivity());
            }
        }
    }

    /**
     * Null or empty input adds nothing. The first loop builds the complete viewer list, so tapping
     * any thumbnail opens the full-size viewer on all screenshots at that thumbnail's position.
     */
    private void initImageLayout(final List<ImageInfo> images) {
        if (images == null || images.size() < 1)
            return;

        final int imagesCount = images.size();
        final ArrayList<Image> imageList = new ArrayList<Image>(imagesCount);
        for (int i = 0; i < imagesCount; i++) {
            ImageInfo imageInfo = images.get(i);
            Image image = new Image();
            // The viewer list uses the small and large URLs, while the on-page thumbnail below
            // uses the middle URL.
            image.smallUrl = imageInfo.small;
            image.url = imageInfo.large;
            imageList.add(image);
        }

        // 显示图片
        for (int i = 0; i < imagesCount; i++) {
            // Copied into a final local so each click listener opens the viewer at its own
            // position.
            final int index = i;
            final ImageInfo imageInfo = images.get(i);

            // Also computes imageViewWidth and imageViewHeight on the first call, before they are
            // used in the load below.
            final ImageView imageView = createImageView(getActivity());
            images_layout.addView(imageView);

            // Loads at the computed pixel size, with photo1 as the placeholder image.
            PicassoUtil.showWithSize(
                    imageView,
                    getActivity(),
                    imageInfo.middle,
                    imageViewWidth,
                    imageViewHeight,
                    R.drawable.photo1);


            // 跳转到原图查看页查看高清图
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到查看原图的界面
                    ShowImageActivity.go(getActivity(), index, imageList);
                }
            });
        }
    }

    private ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);

        // For example, a 1080 px-wide screen at density 3 gives 1080 − 90 = 990 px of width and
        // 200 dp = 600 px of height. These values are cached and reused for every later image.
        if (imageViewWidth == 0 || imageViewHeight == 0) {
            // 30 是左右边的间距
            imageViewWidth = ScreenUtil.getWidth(context) - ScreenUtil.convertDipToPixel(context, 30);
            imageViewHeight = ScreenUtil.convertDipToPixel(context, 200);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageViewWidth, imageViewHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // A 12 dp top margin separates each screenshot from the one above it.
        params.setMargins(0, ScreenUtil.convertDipToPixel(context, 12), 0 ,0);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    void edit_role() {
        // Started under MODIFY_ROLE; onActivityResult reloads the page when that screen returns
        // RESULT_OK.
        UpdateRoleInfoActivity_.intent(this).roleInfo(roleInfo).startForResult(ActivityRequestCode.MODIFY_ROLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if(requestCode == ActivityRequestCode.MODIFY_ROLE){
            initData();
        }
    }
}
