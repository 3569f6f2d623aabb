/*
 * Template for a find-friend post: a list of fields, with lookup by id and a way to turn chosen
 * key-value conditions into one readable filter summary.
 */
package com.dalrolor.iot.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 找好友发帖的模板
 */
public class FindFriendPostTemplate {
    public List<TemplateField> fields;
    /**
     * Matches ids ignoring case and returns the first match. Returns null for a null id or an
     * empty field list.
     */
    public TemplateField getField(String id) {
        if (id == null || fields == null || fields.size() < 1) {
            return null;
        }
        for (TemplateField field : fields) {
            if (id.equalsIgnoreCase(field.id)) {
                return field;
            }
        }
        return null;
    }

    /**
     * 获得查询消息
     */
    public String getFilterMsg(List<KeyValue> cond) {
        // Returns null when either list is null or empty. Otherwise it builds "label:value"
        // entries from each field's text, joined by " | ".
        if (cond == null || cond.size() < 1 || fields == null || fields.size() < 1) {
            return null;
        }
        // Maps field ids to fields; with duplicate ids the later field wins, and lookup here is
        // case-sensitive, unlike getField.
        Map<String, TemplateField> map = new HashMap<>(fields.size());
        for (TemplateField field : fields) {
            map.put(field.id, field);
        }
        StringBuilder sb = new StringBuilder();
        boolean isNotFirst = false;
        for (KeyValue keyValue : cond) {
            TemplateField field = map.get(keyValue.key);
            if (field == null) {
                continue;
            }
            // Marks where this entry starts, so a rejected entry and its separator can be cut back
            // out.
            int entryStart = sb.length();
            if (isNotFirst) {
                sb.append(" | ");
            }
            TemplateField.Type fieldType = TemplateField.Type.convert(field.type);
            sb.append(field.text);
            sb.append(":");
            // Example: serverId=3, a selector whose option 3 reads "S3", plus roleName "Ann", an
            // input field, with field texts "Server" and "Role", give "Server:S3 | Role:Ann".
            switch (fieldType) {
                case INPUT:
                    sb.append(keyValue.value);
                    isNotFirst = true;
                    break;
                case SELECTOR:
                    TemplateField.SelectValue selectValue = field.getSelectValue(keyValue.value);
                    if (selectValue != null) {
                        sb.append(selectValue.text);
                        isNotFirst = true;
                    } else {
                        // An unmatched option drops the whole entry, and isNotFirst is left as it
                        // was, so the next separator is still placed correctly.
                        sb.setLength(entryStart);
                    }
                    break;
                default:
                    sb.setLength(entryStart);
                    break;
            }
        }
        // Returns an empty string when no condition matched a usable field.
        return sb.toString();
    }
}
