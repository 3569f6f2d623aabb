/*
 * Edits the filter for the friend post list: a post category chosen from a fixed dialog, plus
 * game-specific fields built from a filter template fetched from the server. go() passes the
 * current GetFriendPostListRequest in; initView reads it, shows its category, and loads the
 * template only when a game is set. Template fields are prefilled from the request's existing
 * filter values and rendered into dynamic_layout as edit views. The right title button writes the
 * field values back into the same request object and returns it under FILTER_DATA, while the left
 * button finishes without a result.
 */
package com.dalrolor.iot.business.home.findFriend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.constant.FindFriendPostType;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.util.TemplateUtil;
import com.dalrolor.iot.common.widget.ListDialog;
import com.dalrolor.iot.common.widget.ListDialogItem;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.FindFriendPostFilterTemplate;
import com.dalrolor.iot.model.KeyValue;
import com.dalrolor.iot.model.TemplateField;
import com.dalrolor.iot.model.request.GetFriendPostListRequest;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.xwidget.LoadingLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment
public class FindFriendPostFilterFragment extends BaseFragment {
    /**
     * The same key is used for the launch argument and for the result extra.
     */
    public static final String FILTER_DATA = "FILTER_DATA";

    /**
     * The request passed in; the category dialog and the confirm button change it in place, and
     * the whole object is then sent back.
     */
    private GetFriendPostListRequest filter;
    private FindFriendPostFilterTemplate template;

    @ViewById
    TitleBar titleBar;
    @ViewById
    LinearLayout dynamic_layout;
    @ViewById
    SelectButton select_friend_type;
    @ViewById
    LoadingLayout viewLoading;

    /**
     * Started from a Fragment, so the result is delivered to that fragment with the
     * FIND_FRIEND_POST_FILTER request code.
     */
    public static void go(Fragment from, GetFriendPostListRequest filter) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FILTER_DATA, filter);
        GenericFragmentActivity.startForResult(from, ActivityRequestCode.FIND_FRIEND_POST_FILTER, FindFriendPostFilterFragment_.class, bundle);
    }

    @AfterViews
    void initView() {
        filter = (GetFriendPostListRequest) getArguments().getSerializable(FILTER_DATA);

        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no template is loaded when no game is selected
                if (template != null) {
                    // Replaces the whole filter list with the values collected from the template's
                    // fields, so earlier entries are not kept.
                    filter.filter = TemplateUtil.collectResult(template.fields);
                }

                Intent intent = new Intent();
                intent.putExtra(FILTER_DATA, filter);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        select_friend_type.setValue(FindFriendPostType.getMsg(filter.category));
        initTemplate();
    }

    private void initTemplate(){
        // A gameId of -1 means no game is selected, so no template is requested and only the
        // category can be changed.
        if(filter.gameId == -1)
            return;

        viewLoading.showLoadingView();
        NetworkServiceApi.getFindFriendPostFilterTemplate(this, filter.gameId, new GReqCallback<FindFriendPostFilterTemplate>(this) {
            @Override
            protected void onSuccess(FindFriendPostFilterTemplate resp) {
                viewLoading.hideLoadingView();
                template = resp;
                // Fills the fields from the request's current filter before any views are built,
                // so the views open showing the earlier choices.
                TemplateUtil.fillValue(template.fields, filter.filter);
                createUIFromTemplate();
            }

            @Override
            public void onFailure(ServiceException e) {
                super.onFailure(e);
                viewLoading.setButton1ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initTemplate();
                    }
                });
                viewLoading.showView(LoadingLayout.ViewType.Timeout);
            }
        });
    }

    /**
     * Adds one edit view per field to dynamic_layout, except for the serverId and areaId fields,
     * which are skipped.
     */
    private void createUIFromTemplate() {
        if (template == null || template.fields == null || template.fields.size() < 1)
            return;
        for (TemplateField field : template.fields) {
            if ("serverId".equals(field.id) || "areaId".equals(field.id))
                continue;
            TemplateUtil.createFieldViewForEdit(dynamic_layout, field, getActivity(), true);
        }
    }

    /**
     * Builds key/value pairs from the fields: input fields add their non-empty text, selectors add
     * their chosen value's text, and other types are skipped; the list then replaces
     * filter.filter.
     */
    private void collectResult() {
        if (template == null || template.fields.size() < 1)
            return;
        List<KeyValue> list = new ArrayList<KeyValue>(5);
        for (TemplateField field : template.fields) {
            switch (TemplateField.Type.convert(field.type)) {
                case INPUT:
                    if(!TextUtils.isEmpty(field.innerInputValue)){
                        list.add(new KeyValue(field.id, field.innerInputValue));
                    }
                    break;
                case SELECTOR:
                    if(field.innerSelectValue != null){
                        list.add(new KeyValue(field.id, field.innerSelectValue.text));
                    }
            }
        }
        filter.filter = list;
    }

    @Click
    void select_friend_type() {
        // Offers five fixed categories, each item's id being a FindFriendPostType constant and its
        // text that constant's display message; the picked id goes to filter.category and the text
        // goes to the button.
        List<ListDialogItem.Item> items = new ArrayList<ListDialogItem.Item>(5);
        items.add(new ListDialogItem.CommonItem(FindFriendPostType.NO_LIMIT, FindFriendPostType.getMsg(FindFriendPostType.NO_LIMIT)));
        items.add(new ListDialogItem.CommonItem(FindFriendPostType.FRIEND, FindFriendPostType.getMsg(FindFriendPostType.FRIEND)));
        items.add(new ListDialogItem.CommonItem(FindFriendPostType.MASTER, FindFriendPostType.getMsg(FindFriendPostType.MASTER)));
        items.add(new ListDialogItem.CommonItem(FindFriendPostType.DISCIPLE, FindFriendPostType.getMsg(FindFriendPostType.DISCIPLE)));
        items.add(new ListDialogItem.CommonItem(FindFriendPostType.MATE, FindFriendPostType.getMsg(FindFriendPostType.MATE)));

        ListDialog.show(getActivity(), "征友类型", items, new ListDialog.ItemSelectedCallback() {
            @Override
            public void callback(DialogFragment dialog, ListDialogItem.Item item) {
                ListDialogItem.CommonItem ComItem = (ListDialogItem.CommonItem) item;
                select_friend_type.setValue(ComItem.text);
                filter.category = ComItem.id;
            }
        });
    }
}
