/*
 * Defines the gender codes kept in UserInfo.gender (MALE 0, FEMALE 1), plus GenderItem, a
 * list-dialog entry that carries one code and its label with no right arrow.
 */
package com.dalrolor.iot.business.personal.info;

import com.dalrolor.iot.common.widget.ListDialogItem;

public class Gender {
    public static final int FEMALE = 1;
    public static final int MALE = 0;

    public static class GenderItem extends ListDialogItem.AbstractItem {
        public int id;
        public String text;

        public GenderItem(int id, String text) {
            this.id = id;
            this.text = text;
        }

        @Override
        public boolean showRightArrow() {
            return false;
        }

        @Override
        public String showText() {
            return this.text;
        }
    }
}
