/*
 * Holds the text sent to analytics as event category, action and label values, grouped by screen
 * with one comment block per group. Every member is a public static final String compile-time
 * constant, so the compiler copies each value into the code that reads it, and a changed value
 * takes effect only after that code is recompiled. The values are the Chinese text itself, so
 * editing a value changes what gets recorded. Several actions in different groups have identical
 * text, such as 点击头像, so only the category sent with them can tell them apart.
 */
package com.dalrolor.iotaccountkey.business.constants;

/**
 * 此类用于定义统计功能用到的常量，如Category，Action和Label的值<br>
 * 定义常量时，请遵守如下命名规范：<br>
 * - Catagory Key的命名格式：CATEGORY_功能名。比如：CATEGORY_GASK<br>
 * - Action Key的命名格式：ACTION_功能名_做的事情。比如：ACTION_GASK_POST_QUESTION_PHOTO， 代表G问模块提问时拍照上传图片<br>
 * - Label Key的命名格式：LABEL_功能名_指标名。比如：LABEL_GASK_WELFARE_RESOLVED_HITS， 代表G问已解决福利照点击次数<br>
 * <p>
 * 要求所有属性名都以前缀“CATEGORY_、ACTION_、LABEL_”开始，定义成对应的常量，方便统计分类, 并为每个常量指定一个以上代表的含义的注释<br>
 */
public class AnalyticsConstants {
    /**
     * Kept apart from the category values rather than built into them; prepending it to
     * CATEGORY_GASK would give the string Android-G问.
     */
    public static final String CATEGORY_PREFIX = "Android-";

    /**
     * Umbrella category for the G问 feature; the five categories after it each name one G问 page
     * (ask, gift, sent, list, detail), and each page has its own action block further down.
     */
    public static final String CATEGORY_GASK = "G问";
    public static final String CATEGORY_GASK_POST_QUESTION = "我要提问页";
    public static final String CATEGORY_GASK_POST_FULI = "赠送福利页";
    public static final String CATEGORY_GASK_POST_SUCCESS = "发送成功页";
    public static final String CATEGORY_GASK_LIST = "G问列表页";
    public static final String CATEGORY_GASK_DETAIL = "G问详情页";
    /**
     * Pairs with ACTION_GCOIN_RECHARGE and ACTION_GCOIN_TRANSFER in the 点券宝 block.
     */
    public static final String CATEGORY_GCOIN = "点券宝";
    /**
     * ACTION_MSG_CLICK_HEAD under this category has the same text as the G问 and 同城 avatar-click
     * actions.
     */
    public static final String CATEGORY_MSG = "私信";
    public static final String CATEGORY_SAMECITY = "同城聊天室";
    public static final String CATEGORY_SAMECITY_MEMBER_LIST = "同城成员列表";
    /**
     * No action or label in this class is grouped under this category.
     */
    public static final String CATEGORY_COLLECT_LOGSERVICE = "老技保事件";
    public static final String CATEGORY_PERSION_CENTER = "个人中心";
    /**
     * Covers the static-password change and unbind actions with their check-pass and success
     * labels; the bind action and its two labels sit just above the 账号详情 block rather than inside
     * it.
     */
    public static final String CATEGORY_ACCOUNT_MANAGE_DETAIL = "账号详情";

    /* G问列表页 */
    // 点“马上抢答”
    public static final String ACTION_GASK_LIST_QIANGDA = "点“马上抢答”";
    // 点击头像
    public static final String ACTION_GASK_CLICK_HEAD = "点击头像";
    // 福利照相关统计
    public static final String ACTION_GASK_WELFARE = "福利照相关统计";
    /* **************** G问列表页 ***************** */

    /* G问详情页 */
    // 回复详情回复--纯文字
    public static final String ACTION_GASK_DETAIL_TEXT = "回复——纯文字";
    // 查看福利照-未解决
    public static final String ACTION_GASK_DETAIL_FULI_UNDONE = "尝试全屏查看福利照-未解决";
    // 查看福利照-已解决
    public static final String ACTION_GASK_DETAIL_FULI_DONE = "全屏查看福利照-已解决";
    // 回复详情回复--图片
    public static final String ACTION_GASK_DETAIL_PIC = "回复——图片";
    // 回复详情回复--纯表情
    public static final String ACTION_GASK_DETAIL_EMO = "回复——纯表情";
    // 回复详情回复--文字+表情
    public static final String ACTION_GASK_DETAIL_TEXT_EMO = "回复——文字+表情";
    /* **************** G问详情页 ***************** */

    /* 我要提问页 */
    // 切换游戏
    public static final String ACTION_GASK_POST_QUESTION_CHANGEGAME = "切换游戏";
    // 上传图片-拍照
    public static final String ACTION_GASK_POST_QUESTION_PHOTO = "上传图片-拍照";
    // 上传图片-选择本地照片
    public static final String ACTION_GASK_POST_QUESTION_LOCALPIC = "上传图片-选择本地照片";
    /* **************** 我要提问页 ***************** */

    /* 赠送福利页 */
    // 跳过福利照
    public static final String ACTION_GASK_POST_FULI_SKIP = "跳过福利照";
    // 自己输入赠言
    public static final String ACTION_GASK_POST_FULI_TEXT = "自己输入赠言";
    // 查看原图
    public static final String ACTION_GASK_POST_FULI_VIEW = "查看原图";
    // 删除福利照
    public static final String ACTION_GASK_POST_FULI_DELETE = "删除福利照";
    // 上传福利照-拍照
    public static final String ACTION_GASK_POST_FULI_PHOTO = "上传福利照-拍照";
    // 上传福利照-选择本地照片
    public static final String ACTION_GASK_POST_FULI_LOCALPIC = "上传福利照-选择本地照片";
    /* **************** 赠送福利页 ***************** */

    /* 发送成功页 */
    // 未到30秒就点“完成”
    public static final String ACTION_GASK_POST_SUCCESS_LESS_30 = "未到30秒就点“完成”";
    // 超过30秒仍未点“完成”
    public static final String ACTION_GASK_POST_SUCCESS_OVER_30 = "超过30秒仍未点“完成”";
    /* **************** 发送成功页 ***************** */

    /* 点券宝 */
    // 充值
    public static final String ACTION_GCOIN_RECHARGE = "充值";
    // 转账
    public static final String ACTION_GCOIN_TRANSFER = "转账";
    /* **************** 点券宝 ***************** */

    /* 私信 */
    // 点击头像
    public static final String ACTION_MSG_CLICK_HEAD = "点击头像";
    /* **************** 私信 ***************** */

    /* 同城聊天室 */
    // 点击头像
    public static final String ACTION_SAMECITY_CLICK_HEAD = "点击头像";
    /* **************** 同城聊天室 ***************** */

    /* 同城成员列表 */
    // 点击头像
    public static final String ACTION_SAMECITY_MEMBER_LIST_CLICK_HEAD = "点击头像";
    /* **************** 同城成员列表 ***************** */

    /* 个人中心 */
    // 修改头像
    public static final String ACTION_PERSION_DO_AVATAR = "修改头像";
    /* **************** 个人中心 ***************** */

    // 绑定账号检查通过
    public static final String LABEL_ACCOUNT_MANAGE_BIND_CHECK_PASS = "绑定账号检查通过";
    // 绑定账号成功
    public static final String LABEL_ACCOUNT_MANAGE_BIND_SUCCESS = "绑定账号成功";
    // 绑定账号
    public static final String ACTION_ACCOUNT_MANAGE_BIND = "绑定账号";
    /* 账号详情 */
    // 修改静密
    public static final String ACTION_ACCOUNT_MANAGE_DETAIL_STATIC_PWD = "修改静密";
    // 静密修改成功
    public static final String LABEL_ACCOUNT_MANAGE_DETAIL_STATIC_PWD_SUCCESS = "修改静密成功";
    // 解绑账号
    public static final String ACTION_ACCOUNT_MANAGE_DETAIL_UNBIND = "解绑账号";
    // 解绑申请检查通过
    public static final String LABEL_ACCOUNT_MANAGE_DETAIL_UNBIND_CHECK_PASS = "解绑申请检查通过";
    // 解绑成功
    public static final String LABEL_ACCOUNT_MANAGE_DETAIL_UNBIND_SUCCESS = "解绑成功";

    /************************* G问福利照相关统计 **************************/
    public static final String LABEL_GASK_WELFARE_QUICK_ANSWER_HITS = "抢答时福利照点击次数";
    /**
     * These label values split the clicks counted under ACTION_GASK_WELFARE by question state:
     * during a quick answer, while unsolved, and once resolved.
     */
    public static final String LABEL_GASK_WELFARE_UNSOLVED_HITS = "未解决时福利照点击次数";
    /**
     * The string is what gets recorded, so renaming the constant is harmless, while editing its
     * text starts a separate label.
     */
    public static final String LABEL_GASK_WELFARE_RESOLVED_HITS = "已解决利照点击次数";
    /************************* G问福利照相关统计 **************************/
}
