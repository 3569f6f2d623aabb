/*
 * Handles dynamic form fields described by TemplateField: filling them from key-value pairs,
 * building read-only or editable views, checking input and collecting the results back as
 * key-value pairs. The state lives on the field objects themselves: innerInputValue for input and
 * text fields and innerSelectValue for selector fields. fillValue and the edit views write these
 * values, and check, the show views and collectResult read them. The usual order is fillValue,
 * then createUIForEdit, then check before collectResult, while clear resets the stored values.
 * Field kinds come from TemplateField.Type.convert, and kinds other than SELECTOR, INPUT and TEXT
 * are skipped throughout.
 */
package com.dalrolor.iot.common.util;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.application.App;
import com.dalrolor.iot.common.widget.CustomEditText;
import com.dalrolor.iot.common.widget.CustomTextView;
import com.dalrolor.iot.common.widget.ListDialog;
import com.dalrolor.iot.common.widget.ListDialogItem;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.model.KeyValue;
import com.dalrolor.iot.model.TemplateField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateUtil {

    /**
     * 取得Field
     * @param fields
     * @param fieldId
     * @return
     */
    public static TemplateField getField(List<TemplateField> fields, String fieldId) {
        // Returns null for a null id, a null or empty list, or no match; if ids repeat, the first
        // match wins.
        if (fieldId == null || fields == null || fields.size()<1) {
            return null;
        }
        for (TemplateField field : fields) {
            if (fieldId.equals(field.id)) {
                return field;
            }
        }
        return null;
    }

    /**
     * 校验字段
     * @return
     */
    public static boolean check(List<TemplateField> fields) {
        // A null list counts as valid; checking stops at the first failing field and shows one
        // toast for that field.
        if (fields == null) {
            return true;
        }
        for (TemplateField field : fields) {
            TemplateField.Type fieldType = TemplateField.Type.convert(field.type);
            switch (fieldType) {
                case SELECTOR:
                {
                    // allowEmpty 0 marks a required field; a selector passes once any value has
                    // been chosen.
                    if (field.allowEmpty==0 && field.innerSelectValue==null) {
                        App.showToast(field.text+"不能为空！");
                        return false;
                    }
                }
                break;
                case INPUT:
                {
                    String value = field.innerInputValue;
                    // An optional input that is empty skips the format checks below through
                    // continue.
                    if (TextUtils.isEmpty(value)) {
                        if (field.allowEmpty == 0) {
                            App.showToast(field.text+"不能为空！");
                            return false;
                        }
                        continue;
                    }
                    TemplateField.InputType inputType = TemplateField.InputType.convert(field.inputType);
                    switch (inputType) {
                        case STRING:
                        {
                            // validate is a regular expression that must match the whole value,
                            // because String.matches anchors both ends; with "[0-9]+", "42" passes
                            // and "42a" fails.
                            if (!TextUtils.isEmpty(field.validate) && !field.innerInputValue.matches(field.validate)) {
                                App.showToast(field.validateFailedMsg);
                                return false;
                            }
                        }
                        break;
                        case NUMBER:
                        {
                            // The range check runs only when maxValue is positive; the value must
                            // then parse as an int and lie between miniValue and maxValue
                            // inclusive, so with 1 and 10, "10" passes while "0", "11" and an
                            // out-of-int-range string all fail.
                            if (field.maxValue > 0) {
                                int number;
                                try {
                                    number = Integer.parseInt(value);
                                } catch (Exception e) {
                                    App.showToast(field.text + "必须是整数！");
                                    e.printStackTrace();
                                    return false;
                                }
                                if (number < field.miniValue || number > field.maxValue) {
                                    App.showToast(field.text + "最小" + field.miniValue + "最大" + field.maxValue);
                                    return false;
                                }
                            }
                        }
                        break;
                        default:
                        break;
                    }
                }
                break;
                default:
                break;
            }
        }
        return true;
    }

    /**
     * 填值
     * @param fields
     * @param keyValues
     */
    public static void fillValue(List<TemplateField> fields, List<KeyValue> keyValues) {
        // With no key-value pairs, or no fields, the fields keep their current values, unlike the
        // reset below.
        if (keyValues == null || keyValues.size()<1) {
            return;
        }
        if (fields == null || fields.size()<1) {
            return;
        }
        // Fields are keyed by id; if two fields share an id, the later one in the list is the one
        // that gets filled.
        final Map<String, TemplateField> map = new HashMap<>(fields.size());

        // Each field is reset before filling, so a field with no matching key ends up empty
        // instead of keeping an old value.
        for (final TemplateField tempField : fields) {
            tempField.innerInputValue = null;
            tempField.innerSelectValue = null;
            map.put(tempField.id, tempField);
        }
        // A later pair with the same key overwrites an earlier one, and keys with no matching
        // field are ignored.
        for (final KeyValue keyValue : keyValues) {
            if (!map.containsKey(keyValue.key)) {
                continue;
            }
            final TemplateField field = map.get(keyValue.key);
            final TemplateField.Type fieldType = TemplateField.Type.convert(field.type);
            switch (fieldType) {
                case SELECTOR:
                {
                    // The selector is set only when getSelectValue returns a value for the stored
                    // string; otherwise it stays null after the reset above.
                    if (field.getSelectValue(keyValue.value) != null) {
                        field.innerSelectValue = field.getSelectValue(keyValue.value);
                    }
                }
                break;
                case INPUT:
                case TEXT:
                {
                    field.innerInputValue = keyValue.value;
                }
                break;
                default:
                break;
            }
        }
    }

    /**
     * 取得填写好的结果
     * @param fields
     * @return
     */
    public static List<KeyValue> collectResult(List<TemplateField> fields) {
        return collectResult(fields, null);
    }

    /**
     * 取得填写好的结果(排除excludeFieldIds)
     * @param fields
     * @return
     */
    public static List<KeyValue> collectResult(List<TemplateField> fields, String[] excludeFieldIds) {
        if (fields ==null || fields.size()<1) {
            return null;
        }
        // Returns null for a null or empty field list, but an empty list when no field holds a
        // value.
        List<KeyValue> result = new ArrayList<>(5);

        for (TemplateField field : fields) {
            TemplateField.Type fieldType = TemplateField.Type.convert(field.type);
            // 排除不需要收集数据的字段
            if (excludeFieldIds != null) {
                boolean excluded = false;
                for (String excludeFieldId : excludeFieldIds) {
                    // equals is called on each exclude id, so the array must not contain null
                    // entries.
                    if (excludeFieldId.equals(field.id)) {
                        excluded = true;
                        break;
                    }
                }
                if (excluded) {
                    continue;
                }
            }
            // 收集数据
            switch (fieldType) {
                case SELECTOR:
                {
                    if (field.innerSelectValue != null) {
                        // A selector adds the id of the chosen value, not its display text.
                        result.add(new KeyValue(field.id, field.innerSelectValue.id));
                    }
                }
                break;
                case INPUT:
                case TEXT:
                {
                    // Empty input and text values are left out rather than sent as empty strings.
                    if (!TextUtils.isEmpty(field.innerInputValue)) {
                        result.add(new KeyValue(field.id, field.innerInputValue));
                    }
                }
                break;
                default:
                break;
            }
        }
        return result;
    }

    /**
     * 根据Field显示UI
     * @param linearLayout
     * @param fields
     */
    public static void createUIForShow(LinearLayout linearLayout, List<TemplateField> fields, FragmentActivity activity) {
        // Adds one row per displayable field, in list order.
        if (fields==null || fields.size()<1) {
            return;
        }
        for (TemplateField field : fields) {
            createFieldViewForShow(linearLayout, field, activity);
        }
    }

    public static void createFieldViewForShow(LinearLayout linearLayout, final TemplateField field, final FragmentActivity activity) {
        final TemplateField.Type fieldType = TemplateField.Type.convert(field.type);
        final CustomTextView verticalTextView = new CustomTextView(activity);
        verticalTextView.setTitle(field.text);
        switch (fieldType) {
            case SELECTOR:
            {
                // A selector with nothing chosen still gets a row, showing only its title.
                if (field.innerSelectValue != null) {
                    verticalTextView.setValue(field.innerSelectValue.text);
                }
            }
            break;
            case INPUT:
            case TEXT:
            {
                verticalTextView.setValue(field.innerInputValue);
            }
            break;
            default:
            // Other field kinds return before addView, so they get no row.
            return;
        }
        linearLayout.addView(verticalTextView);
    }

    /**
     * 根据Field显示可编辑UI
     * @param linearLayout
     * @param fields
     */
    public static void createUIForEdit(LinearLayout linearLayout, List<TemplateField> fields, FragmentActivity activity, boolean isNew) {
        if (fields==null || fields.size()<1) {
            return;
        }
        for (TemplateField field : fields) {
            createFieldViewForEdit(linearLayout, field, activity, isNew);
        }
    }

    public static void createFieldViewForEdit(LinearLayout linearLayout, final TemplateField field, final FragmentActivity activity, boolean isNew) {
        final TemplateField.Type fieldType = TemplateField.Type.convert(field.type);
        switch (fieldType) {
            case SELECTOR:
            {
                final SelectButton selectButton = new SelectButton(activity);
                // The field is stored as the view's tag, so anything holding the view can reach
                // its field.
                selectButton.setTag(field);
                selectButton.setTitle(field.text);
                selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ListDialog.show(activity, field.text, field.hint, field.values, new ListDialog.ItemSelectedCallback() {
                            @Override
                            public void callback(DialogFragment dialog, ListDialogItem.Item item) {
                                selectButton.setValue(item.showText());
                                // The selection is written straight into the field, where check
                                // and collectResult read it; the cast needs the items in
                                // field.values to be SelectValue instances.
                                field.innerSelectValue = (TemplateField.SelectValue) item;
                            }
                        });
                    }
                });
                if (field.innerSelectValue != null) {
                    selectButton.setValue(field.innerSelectValue.text);
                }
                // Locking applies only when editing an existing record and allowModify is 0; for a
                // new record the button stays editable.
                if (!isNew && field.allowModify==0) {
                    selectButton.setModified(false);
                }
                linearLayout.addView(selectButton);
            }
            break;
            case INPUT:
            {
                final CustomEditText myEditText = new CustomEditText(activity);
                myEditText.setTag(field);
                myEditText.setTitle(field.text);
                if (TextUtils.isEmpty(field.hint)) {
                    // With no hint given, a default prompt is built from the field's title.
                    myEditText.setHint("请输入"+field.text);
                } else {
                    myEditText.setHint(field.hint);
                }
                if (!TextUtils.isEmpty(field.innerInputValue)) {
                    myEditText.setValue(field.innerInputValue);
                }
                myEditText.setTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit stores the trimmed text, or an empty string when the view
                        // returns null, so an entry of only spaces becomes empty and fails a
                        // required check.
                        field.innerInputValue = myEditText.getValue()!=null ? myEditText.getValue().toString() : "";
                        if (field.innerInputValue!=null) {
                            field.innerInputValue = field.innerInputValue.trim();
                        }
                    }
                });

                // A maxLength of 0 or less sets no limit.
                if (field.maxLength>0) {
                    myEditText.setInputMaxLength(field.maxLength);
                }
                if (!isNew && field.allowModify==0) {
                    myEditText.setNotModified();
                }

                TemplateField.InputType inputType = TemplateField.InputType.convert(field.inputType);
                switch (inputType) {
                    case NUMBER:
                    // Only NUMBER changes the keyboard; STRING and unknown input types keep the
                    // default.
                    myEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                    case STRING:
                    break;
                    default:
                    break;
                }

                linearLayout.addView(myEditText);
            }
            break;
            case TEXT:
            {
                final CustomEditText myEditText = new CustomEditText(activity);
                myEditText.setTag(field);
                myEditText.setTitle(field.text);
                myEditText.setHint(field.hint);
                if (!TextUtils.isEmpty(field.innerInputValue)) {
                    myEditText.setValue(field.innerInputValue);
                }
                // TEXT fields appear in an edit view but are always locked, whatever isNew or
                // allowModify say, and they get no text listener.
                myEditText.setNotModified();
                linearLayout.addView(myEditText);
            }
            break;
            default:
            break;
        }
    }

    /**
     * 清数据
     * @param fields
     */
    public static void clear(List<TemplateField> fields) {
        if (fields == null || fields.size()<1) {
            return;
        }
        for (TemplateField field : fields) {
            // Only the values stored on the fields are reset here; this method does not touch
            // views that were already built.
            field.innerInputValue = null;
            field.innerSelectValue = null;
        }
    }
}
