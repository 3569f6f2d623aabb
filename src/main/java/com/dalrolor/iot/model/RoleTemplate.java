/*
 * Role-creation template: a list of fields that fillValue fills from an existing RoleInfo and that
 * calculateIntegrity scores. Both map each field's type through TemplateField.Type.convert. INPUT
 * and TEXT fields work through their input value, and SELECTOR fields through their chosen option.
 */
package com.dalrolor.iot.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 角色创建模板
 */
public class RoleTemplate implements Serializable {

    /**
     * TEXT:仅显示，不做操作
     * INPUT:有输入框，sValue为输入框内查询的消息
     * SELECTOR：有选择按钮
     */
    public List<TemplateField> fields = new ArrayList<>();

    public static final String KEY_ROLE_NAME = "roleName";
    public static final String KEY_ROLE_PIC = "images";
    public static final String KEY_AREA = "areaId";
    public static final String KEY_SERVER = "serverId";

    /**
     * Sums the integrity of each field that holds a value. Example: a filled INPUT worth 20 and an
     * empty SELECTOR worth 30 give 20. Fields of any other type add nothing.
     */
    public int calculateIntegrity() {
        int integrity = 0;
        for (TemplateField field : fields) {
            TemplateField.Type type = TemplateField.Type.convert(field.type);
            switch (type) {
                case INPUT:
                case TEXT:
                    if (!TextUtils.isEmpty(field.innerInputValue)) {
                        integrity += field.integrity;
                    }
                    break;
                case SELECTOR:
                    if (field.innerSelectValue != null) {
                        integrity += field.integrity;
                    }
                    break;
            }
        }
        return  integrity;
    }

    /**
     * Does nothing for a null role or null fields. A key that is absent or empty in the role's map
     * leaves its field as it was.
     */
    public void fillValue(RoleInfo roleInfo) {
        if (roleInfo == null || fields == null) {
            return;
        }
        Map<String, String> map = roleInfo.getExtInfoMap();
        for (TemplateField field : fields) {
            String value = map.get(field.id);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            TemplateField.Type type = TemplateField.Type.convert(field.type);
            switch (type) {
                case INPUT:
                case TEXT:
                    field.innerInputValue = value;
                    break;
                case SELECTOR:
                    // Replaces any earlier selection with whatever getSelectValue returns for this
                    // value.
                    field.innerSelectValue = field.getSelectValue(value);
                    break;
            }
        }
    }
}
