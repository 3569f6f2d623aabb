/*
 * Paged friend-post query over a game selection with an optional category and key-value filters.
 * getFilterMsg turns the current category and filters into a slash-separated summary, using a
 * filter template to decide how each value is shown and in what order. setNull resets user,
 * category and filter to their unset values while keeping the selection and paging.
 */
package com.dalrolor.iot.model.request;

import com.dalrolor.iot.common.constant.FindFriendPostType;
import com.dalrolor.iot.model.FindFriendPostFilterTemplate;
import com.dalrolor.iot.model.KeyValue;
import com.dalrolor.iot.model.SelectedGameInfo;
import com.dalrolor.iot.model.TemplateField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>交友帖子列表请求
 */
public class GetFriendPostListRequest extends SelectedGameInfo implements Serializable {
    public String userId;
    public String pageContext;
    public int pageNo;

    public int category; //=-1是未设置状态
    public List<KeyValue> filter;

    /**
     * Both constructors start userId at "-1" and category at -1, so getFilterMsg adds no category
     * text.
     */
    public GetFriendPostListRequest() {
        this.userId = "-1";

        this.category = -1;
    }

    public GetFriendPostListRequest(SelectedGameInfo selectedGameInfo) {
        super(selectedGameInfo);
        this.userId = "-1";

        this.category = -1;
    }

    /**
     * Template field order sets the output order; filters whose key has no template field, and
     * fields of type IMAGES or TEXT, are left out. E.g. no category, an input field set to "20"
     * and a selector set to option id "2" with text "Mage" give "/20/Mage", returned as "20/Mage".
     */
    public String getFilterMsg(FindFriendPostFilterTemplate template) {
        StringBuilder stringBuilder = new StringBuilder();
        if (category != -1) {
            stringBuilder.append(FindFriendPostType.getMsg(category));
        }
        if (filter != null && filter.size() > 0) {
            // With duplicate keys the later filter value wins in the map.
            Map<String, String> filterMap = new HashMap<>(filter.size());
            for (KeyValue keyValue : filter) {
                filterMap.put(keyValue.key, keyValue.value);
            }
            if (template != null && template.fields != null && template.fields.size() > 0) {
                for (TemplateField field : template.fields) {
                    String usedFieldValue = filterMap.get(field.id);
                    // Skips template fields the filter did not set.
                    if (usedFieldValue == null) {
                        continue;
                    }
                    TemplateField.Type type = TemplateField.Type.convert(field.type);
                    switch (type) {
                        case INPUT:
                            stringBuilder.append("/").append(usedFieldValue);
                            break;
                        case SELECTOR:
                            // A selector value that matches no option adds nothing.
                            TemplateField.SelectValue selectValue = field.getSelectValue(usedFieldValue);
                            if (selectValue != null) {
                                stringBuilder.append("/").append(selectValue.text);
                            }
                            break;
                    }
                }
            }
        }
        String filter = stringBuilder.toString();
        // Strips the leading slash left when no category text came first.
        return filter.startsWith("/") ? filter.substring(1) : filter;
    }

    public void setNull() {
        userId = "-1";
        category = -1;
        filter = null;
    }
}
