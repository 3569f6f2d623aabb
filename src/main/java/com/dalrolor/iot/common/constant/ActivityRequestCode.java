/*
 * Integer request codes for screens started for a result, numbered 1001 to 1024 with no gaps or
 * repeats, so a returned result can be matched back to the screen that produced it; each note line
 * names the layout or activity its constant belongs to.
 */
package com.dalrolor.iot.common.constant;

/**
 * 一些Activity请求码
 *
 */

public class ActivityRequestCode {
    //===========modify_signature_activity requestCode
    public static final int MODIFY_SIGNATURE = 1001;
    //===========select_game_area_server_activity requestCode
    public static final int SELECT_GAME_AREA_SERVER = 1002;
    //===========find_friend_post_filter_activity requestCode
    public static final int FIND_FRIEND_POST_FILTER = 1003;
    //===========myposts_filter_activity requestCode
    public static final int MY_POSTS_FILTER = 1004;
    //===========related_post_filter_activity requestCode
    public static final int RELATED_POSTS_FILTER = 1005;
    //===========home_feud_posts_filter_activity requestCode
    public static final int HOME_FEUD_POSTS_FILTER = 1006;
    //===========modify_user_note_name_activity requestCode
    public static final int MODIFY_USER_NOTE_NAME = 1007;
    //===========fill_new_user_info_activity requestCode
    public static final int FILL_NEW_USER_INFO = 1008;
    //===========modify_role_activity requestCode
    public static final int MODIFY_ROLE = 1009;
    //===========create_role_activity requestCode
    public static final int CREATE_ROLE = 1010;
    //===========comment_activity requestCode
    public static final int COMMENT = 1011;
    //===========friend_settings_activity requestCode
    public static final int FRIEND_SETTINGS = 1012;
    //===========check_userInfo_card_activity requestCode
    public static final int CHECK_USER_CARD = 1013;
    //===========check_userRole_card_activity requestCode
    public static final int CHECK_ROLE_CARD = 1014;
    /**
     * 1015 fills its place in the unbroken run; like every code here it must differ from all the
     * others, since a shared value would make results from two screens indistinguishable.
     */
    public static final int EDIT_USER_INFO = 1015;
    //===========input_activity requestCode
    public static final int INPUT = 1016;
    //===========edit_friend_post_template_requestCode requestCode
    public static final int EDIT_FRIEND_POST_TEMPLATE = 1017;
    //===========roles_layout requestCode
    public static final int CHECK_ROLES = 1018;
    //===========my_bedge_layout requestCode
    public static final int MY_BEDGE = 1019;
    //===========notice_user_animation_layout requestCode
    public static final int NOTICE_USER_ANIMATION_PAGE = 1020;
    //===========check_comment_list requestCode
    public static final int MESSAGE_CHECK_COMMENT_LIST = 1021;
    //===========check_praise_list requestCode
    public static final int MESSAGE_CHECK_PRAISE_LIST = 1022;
    /**
     * 1023 comes just before the last code, 1024; a new screen should take 1025 to keep the run
     * unique and gap-free rather than reuse any value below it.
     */
    public static final int SELECT_GAME = 1023;
    //===========check_user_qrcode_requestCode
    public static final int CHECK_USER_QRCODE = 1024;
}
