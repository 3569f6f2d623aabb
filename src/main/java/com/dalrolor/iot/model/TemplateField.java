/*
 * Describes one field of a form template: its kind, input limits, current input or selected
 * option, and the options a selector offers. The nested Type and InputType enums map raw type
 * strings to constants and treat unknown or null strings as INPUT or STRING. getSelectValue looks
 * up an option by id in values; GetFriendPostListRequest uses it to turn a stored option id into
 * its display text.
 */
package com.dalrolor.iot.model;

import android.text.TextUtils;

import com.dalrolor.iot.common.widget.ListDialogItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TemplateField implements Serializable {
    public String id;

    public String type;
    public String inputType;
    public String hint;
    public String validate;
    public String validateFailedMsg;
    public int maxLength;

    public String text;
    public String innerInputValue;
    /**
     * Starts as an empty list so lookups can iterate without a null check.
     */
    public List<SelectValue> values = new ArrayList<>();

    public SelectValue innerSelectValue;

    public int maxCount;
    public int miniCount;
    public int allowEmpty;
    public int maxValue;
    public int miniValue;
    public int allowModify;

    public int integrity;

    /**
     * An option of a selector field, shown in a list dialog by its text and without a right arrow.
     */
    public static class SelectValue extends ListDialogItem.AbstractItem implements Serializable {
        public String id;
        public String text;

        public SelectValue() {
        }

        public SelectValue(String id, String text) {
            this.id = id;
            this.text = text;
        }

        @Override
        public String showText() {
            return text;
        }

        @Override
        public boolean showRightArrow() {
            return false;
        }
    }

    public static enum Type {
        INPUT("input"),
        SELECTOR("selector"),
        IMAGES("images"),
        TEXT("text");

        private String type;

        Type(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }

        /**
         * Matching is exact and case-sensitive; any other string, including null, falls back to
         * INPUT, e.g. "Selector" with a capital gives INPUT.
         */
        public static Type convert(String type) {
            if (type != null) {
                if (SELECTOR.toString().equals(type)) {
                    return SELECTOR;
                }
                if (IMAGES.toString().equals(type)) {
                    return IMAGES;
                }
                if (TEXT.toString().equals(type)) {
                    return TEXT;
                }
            }
            return INPUT;
        }
    }

    public static enum InputType {
        STRING("string"),
        NUMBER("numberic");

        private String type;

        InputType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }

        /**
         * Only the exact string "numberic" yields NUMBER; null, "number" and anything else yield
         * STRING.
         */
        public static InputType convert(String type) {
            if (type != null) {
                if (NUMBER.toString().equals(type)) {
                    return NUMBER;
                }
            }
            return STRING;
        }
    }

    /**
     * Returns null for a null or empty id and when no option matches; with duplicate ids the first
     * option in list order wins.
     */
    public SelectValue getSelectValue(String valueId) {
        if (TextUtils.isEmpty(valueId)) {
            return null;
        }
        for (SelectValue selectValue : values) {
            if (selectValue.id.equals(valueId)) {
                return selectValue;
            }
        }
        return null;
    }
}
