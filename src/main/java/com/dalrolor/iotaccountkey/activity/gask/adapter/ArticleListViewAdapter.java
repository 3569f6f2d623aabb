/*
 * Binds a list of Post objects to rows of a question list, reusing each row's views through a
 * ListItemView holder kept in the row's tag. For each row, getView sets the author badge, the
 * new-message count, the title (with keyword highlighting done by highlight()), the last comment,
 * the answer count, and either the first-answer time or the creation date. It also fills an
 * optional answer-image section. For posts that are not complete, two image loads each set a
 * loading flag on the Post, and chkLoadingImageComplete reveals the image content only once both
 * flags are true.
 */
package com.dalrolor.iotaccountkey.activity.gask.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrolor.iotaccountkey.R;
import com.dalrolor.iotaccountkey.activity.gask.UIHelper;
import com.dalrolor.iotaccountkey.business.constants.ConfigConstants;
import com.dalrolor.iotaccountkey.business.gask.ApiClient;
import com.dalrolor.iotaccountkey.business.gask.StringUtils;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.dalrolor.iotaccountkey.business.model.gask.User;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfoContainer;
import com.dalrolor.whq.android.util.StringUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文章列表数据绑定
 *
 */
public class ArticleListViewAdapter extends BaseAdapter {
    /** 图片加载器 */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private Context context;// 运行上下文
    private List<Post> listItems;// 数据集合
    private LayoutInflater listContainer;// 视图容器
    /**
     * Serves only as the source of the highlight colour; highlight() builds a new span with this
     * colour for each match, because one span object can occupy only one range in a text.
     */
    private ForegroundColorSpan colorSpan;
    /**
     * The caller's list is stored by reference, so later changes to it show up in the rows the
     * next time the list asks this adapter for views.
     */
    public ArticleListViewAdapter(Context context, List<Post> data) {
        this.context = context;
        listContainer = LayoutInflater.from(context);// 创建视图容器并设置上下文
        this.listItems = data;

        // The highlight colour is read from resources once here rather than on every bind.
        colorSpan = new ForegroundColorSpan(
            context.getResources().getColor(R.color.gask_highlight));

    }

    /**
     * Row count comes straight from the held list; an empty list gives an empty ListView.
     */
    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int arg0) {
        return listItems.get(arg0);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * ListView Item设置
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        ListItemView listItemView = null;

        // Inflation and the findViewById lookups happen only for new rows; recycled rows skip all
        // of this and take the holder from the tag.
        if (convertView == null) {
            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(R.layout.gask_article_listitem, null);

            // 获取控件对象
            listItemView = new ListItemView();
            listItemView.question_listitem_title = (TextView) convertView.findViewById(R.id.question_listitem_title);
            listItemView.question_listitem_count = (TextView) convertView.findViewById(R.id.question_listitem_count);
            listItemView.question_listitem_date = (TextView) convertView.findViewById(R.id.question_listitem_date);
            listItemView.userface_icon_right_bottom = (ImageView) convertView.findViewById(R.id.userface_icon_right_bottom);
            listItemView.question_listitem_comment = (TextView) convertView.findViewById(R.id.question_listitem_comment);
            listItemView.gask_question_icon = (ImageView) convertView.findViewById(R.id.gask_question_icon);
            listItemView.question_listitem_comment_new = (TextView) convertView.findViewById(R.id.question_listitem_comment_new);

            // These views make up the section for posts without answers and the first-answer time
            // block; the answer-count branch below toggles their visibility.
            listItemView.layout_qiangda = (RelativeLayout) convertView.findViewById(R.id.layout_qiangda);
            listItemView.layout_first_answer = (LinearLayout) convertView.findViewById(R.id.layout_first_answer);
            listItemView.tv_first_answer_time = (TextView) convertView.findViewById(R.id.tv_first_answer_time);
            listItemView.tv_first_answer_time_unit = (TextView) convertView.findViewById(R.id.tv_first_answer_time_unit);
            // These views form the answer-image section, which has three alternative parts:
            // content, cover and loading.
            listItemView.layout_answer_image = (RelativeLayout) convertView.findViewById(R.id.layout_answer_image);
            listItemView.layout_answer_image_content = (LinearLayout) convertView.findViewById(R.id.layout_answer_image_content);
            listItemView.iv_answer_image = (ImageView) convertView.findViewById(R.id.iv_answer_image);
            listItemView.layout_answer_image_zengyan = (LinearLayout) convertView.findViewById(R.id.layout_answer_image_zengyan);
            listItemView.tv_answer_image_zengyan = (TextView) convertView.findViewById(R.id.tv_answer_image_zengyan);

            listItemView.layout_answer_image_cover = (RelativeLayout) convertView.findViewById(R.id.layout_answer_image_cover);
            listItemView.iv_answer_image_cover = (ImageView) convertView.findViewById(R.id.iv_answer_image_cover);

            listItemView.layout_answer_image_loading = (LinearLayout) convertView.findViewById(R.id.layout_answer_image_loading);

            listItemView.tv_answer_hint_msg = (TextView) convertView.findViewById(R.id.tv_answer_hint_msg);



            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            // A recycled row still shows the previous post's state, which is why each branch below
            // sets visibility in both its true and false cases.
            listItemView = (ListItemView) convertView.getTag();
        }

        final Post post = listItems.get(position);

        // A null entry returns the row without binding any field, so it keeps whatever it showed
        // when it was last bound.
        if(post == null){
            return convertView;
        }

        // The listener is replaced on every bind so the captured post always matches the row's
        // current position.
        listItemView.layout_qiangda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showQuestionDetail(context, post, "", false, true);
            }
        });

        if(post.getPostAuther() != null){
            User postAuther = post.getPostAuther();
            postAuther.getFace();

            // The GM badge takes priority; the expert badge is checked against this post's game
            // number only when the author is not a GM, and otherwise the badge is hidden.
            if(postAuther.isGM()){
                listItemView.userface_icon_right_bottom.setBackgroundResource(R.drawable.gask_icon_guan);
                listItemView.userface_icon_right_bottom.setVisibility(View.VISIBLE);
            }else if(postAuther.isGameExpert(post.getGameNo())){
                listItemView.userface_icon_right_bottom.setBackgroundResource(R.drawable.gask_icon_zhuan);
                listItemView.userface_icon_right_bottom.setVisibility(View.VISIBLE);
            }else{
                listItemView.userface_icon_right_bottom.setVisibility(View.GONE);
            }
        }else{
            listItemView.userface_icon_right_bottom.setVisibility(View.GONE);
        }

        //新消息数
        if(post.getNews() > 0 && post.isNewReview()){
            listItemView.question_listitem_comment_new.setText(StringUtils.getCornerNum(post.getNews()));
            listItemView.question_listitem_comment_new.setVisibility(View.VISIBLE);
        } else {
            listItemView.question_listitem_comment_new.setVisibility(View.GONE);
        }
        // 设置问题标题
        String replacePostTitle = EmotionInfoContainer.convertEmotionToText(post.getTitle());
        // Emotion codes are first turned into text, then the title is parsed as HTML, with images
        // resolved through ApiClient.imageGetter.
        Spanned mLabelText = Html.fromHtml(replacePostTitle,ApiClient.imageGetter,null);
        if(!StringUtils.isEmpty(post.getKeyword())){
            // When a keyword is present, the highlight spans are copied onto the rendered
            // mLabelText.
            SpannableString titleText = new SpannableString(mLabelText);
            // Matching runs on the plain string of the parsed title, so match offsets line up with
            // titleText. For example, a title "Boss guide" with keyword "boss" gets a span from 0
            // to 4.
            SpannableString marked = highlight(mLabelText.toString(), post.getKeyword());
            for (ForegroundColorSpan span : marked.getSpans(0, marked.length(), ForegroundColorSpan.class)) {
                titleText.setSpan(span, marked.getSpanStart(span), marked.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            listItemView.question_listitem_title.setText(titleText);
        } else {
            listItemView.question_listitem_title.setText(mLabelText);
        }

        // 最后标记
        if(StringUtils.isEmpty(post.getLastReviewContent())){
            // An empty last review shows a fixed string resource instead of the review text.
            listItemView.question_listitem_comment.setText(R.string.gask_postlist_nocomment);
        } else {
            // 去掉左右两边的空格,全角空格(中文全角空格)的编码为\u3000
            String noSpacesPostComment = post.getLastReviewContent()
                    .trim().replaceAll("^[\u3000 ]+|[\u3000 ]+$", "");
            noSpacesPostComment = noSpacesPostComment + " ";
            String replacePostComment = EmotionInfoContainer.convertEmotionToText(noSpacesPostComment);
            listItemView.question_listitem_comment.setText(Html.fromHtml(replacePostComment));
        }

        //问题状态
        listItemView.gask_question_icon.setImageResource(post.getStatusListImageResourceId());
        //回复数
        listItemView.question_listitem_count.setText(post.getAnstwerCount() + "");

        // 是否有人回答
        if (post.getAnstwerCount() <= 0) {
            // 没有人回答

            listItemView.layout_qiangda.setVisibility(View.VISIBLE);

            // With no answers, the creation date is shown and the first-answer block is hidden.
            listItemView.question_listitem_date.setText(StringUtils.friendly_time(post.getCreateDate()));
            listItemView.question_listitem_date.setVisibility(View.VISIBLE);

            listItemView.layout_first_answer.setVisibility(View.GONE);

            listItemView.tv_answer_hint_msg.setText("还没有任何人回答，\n抢答有福利");
        } else {

            // With at least one answer, the layout_qiangda section and the date are hidden by
            // default; the date may be shown again by the fallback below.
            listItemView.layout_qiangda.setVisibility(View.GONE);
            listItemView.question_listitem_date.setVisibility(View.GONE);

            listItemView.tv_answer_hint_msg.setText("还未被解决，\n回答被采纳有福利");

            // Stays true when the time difference is 0 or less, or 86400 seconds (one day) or
            // more, so those posts fall back to the creation date.
            boolean isDefaultTime = true;
            if(post.getFirstAnswerTimeDiffSecond() > 0){
                // 有首次回复时间

                listItemView.layout_first_answer.setVisibility(View.VISIBLE);

                // setText : 如果 int 类型的参数，例如 setText(1)，会使用资源ID，引发异常
                // 解决办法：setText("" + result);
                int diffSecond = post.getFirstAnswerTimeDiffSecond();

                // Integer division truncates. For example, 45 gives 45 seconds, 90 gives 1 minute,
                // 3599 gives 59 minutes, and 7200 gives 2 hours.
                if(diffSecond < 60){
                    listItemView.tv_first_answer_time.setText("" + diffSecond);
                    listItemView.tv_first_answer_time_unit.setText("秒");
                    isDefaultTime = false;
                }else if(diffSecond < 3600){
                    listItemView.tv_first_answer_time.setText("" + (diffSecond / 60));
                    listItemView.tv_first_answer_time_unit.setText("分钟");
                    isDefaultTime = false;
                }else if(diffSecond < 86400){
                    listItemView.tv_first_answer_time.setText("" +(diffSecond / 3600));
                    listItemView.tv_first_answer_time_unit.setText("小时");
                    isDefaultTime = false;
                }

            }

            // This is the fallback when no first-answer time was displayed: the creation date is
            // shown and the first-answer block is hidden.
            if(isDefaultTime){

                // 设置发布时间
                listItemView.question_listitem_date.setText(StringUtils.friendly_time(post.getCreateDate()));
                listItemView.question_listitem_date.setVisibility(View.VISIBLE);

                listItemView.layout_first_answer.setVisibility(View.GONE);
            }

        }


        // 是否显示答案图片
        if(post.isImgShowValid()){
            // All three sub-parts are hidden first, because a recycled row may have left any of
            // them visible.
            listItemView.layout_answer_image.setVisibility(View.VISIBLE);

            // 初始化控件样式
            listItemView.layout_answer_image_content.setVisibility(View.GONE);
            listItemView.layout_answer_image_zengyan.setVisibility(View.GONE);

            listItemView.layout_answer_image_cover.setVisibility(View.GONE);

            listItemView.layout_answer_image_loading.setVisibility(View.GONE);


            // 帖子详细信息是否获取完毕
            if(post.isComplete()){
                // 完整数据

                listItemView.layout_answer_image_content.setVisibility(View.VISIBLE);
                // Complete posts show their content at once, without waiting for the image load;
                // the cover part stays hidden in this case.
                listItemView.layout_answer_image_zengyan.setVisibility(View.VISIBLE);

                // 设置图片类型信息
                if(StringUtil.isNotBlank(post.getImgShowUrl03())){

                    // No listener is passed, so this load never touches the post's loading flags.
                    imageLoader.displayImage(post.getImgShowUrl03(), listItemView.iv_answer_image, ConfigConstants.DISPLAY_IMAGE_OPTIONS, null);
                }
                // 设置赠言信息
                if(StringUtil.isBlank(post.getImgShowAdvice())){
                    listItemView.tv_answer_image_zengyan.setVisibility(View.GONE);
                }else{
                    // The advice text is appended to a grey label and parsed as HTML together with
                    // it.
                    listItemView.tv_answer_image_zengyan.setText(Html.fromHtml("<font color=\"#888888\">赠言：</font>" + post.getImgShowAdvice()));
                    listItemView.tv_answer_image_zengyan.setVisibility(View.VISIBLE);
                }
            }else{
                // 非完整数据

                // 重置两张图片的加载完成状态
                post.setLoadingFilterImgComplete(false);
                // Both flags are reset before any load starts, so chkLoadingImageComplete cannot
                // reveal the content until this bind's loads have reported.
                post.setLoadingTypeImgComplete(false);

                listItemView.layout_answer_image_loading.setVisibility(View.VISIBLE);

                listItemView.tv_answer_image_zengyan.setVisibility(View.GONE);

                // The anonymous listeners below need a final reference to the holder in order to
                // reach the row's layouts.
                final ListItemView finalListItemView = listItemView;
                // 设置图片类型信息
                if(StringUtil.isNotBlank(post.getImgFilterUrl03())){
                    imageLoader.displayImage(post.getImgFilterUrl03(), listItemView.iv_answer_image, ConfigConstants.DISPLAY_IMAGE_OPTIONS, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // Both failure and completion mark the filter image as done, so a
                            // failed load still ends the loading state. Cancellation sets no flag,
                            // which leaves the loading part visible.
                            post.setLoadingFilterImgComplete(true);
                            chkLoadingImageComplete(post, finalListItemView.layout_answer_image_loading, finalListItemView.layout_answer_image_content, finalListItemView.layout_answer_image_cover);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            post.setLoadingFilterImgComplete(true);
                            chkLoadingImageComplete(post, finalListItemView.layout_answer_image_loading, finalListItemView.layout_answer_image_content, finalListItemView.layout_answer_image_cover);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                } else {
                    // A blank filter URL means there is nothing to load, so that image counts as
                    // done straight away.
                    post.setLoadingFilterImgComplete(true);
                }
                if(StringUtil.isNotBlank(post.getImageShowTypeUrl())){
                    imageLoader.displayImage(post.getImageShowTypeUrl(), listItemView.iv_answer_image_cover, ConfigConstants.DISPLAY_IMAGE_OPTIONS, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            post.setLoadingTypeImgComplete(true);
                            chkLoadingImageComplete(post, finalListItemView.layout_answer_image_loading, finalListItemView.layout_answer_image_content, finalListItemView.layout_answer_image_cover);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // The cover image's completion is tracked in its own flag,
                            // independently of the filter image.
                            post.setLoadingTypeImgComplete(true);

                            chkLoadingImageComplete(post, finalListItemView.layout_answer_image_loading, finalListItemView.layout_answer_image_content, finalListItemView.layout_answer_image_cover);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                } else {
                    // A blank cover URL likewise counts as done immediately.
                    post.setLoadingTypeImgComplete(true);
                }
                // This direct check covers the case where both URLs are blank: neither listener
                // will ever fire, so the content has to be revealed here.
                chkLoadingImageComplete(post, listItemView.layout_answer_image_loading, listItemView.layout_answer_image_content, listItemView.layout_answer_image_cover);
            }

        }else{
            listItemView.layout_answer_image.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * This switches the row from loading to content plus cover only when both flags on the post
     * are true. Calls made while either flag is false, or with a null post, change nothing.
     */
    private void chkLoadingImageComplete(Post post, LinearLayout layout_answer_image_loading, LinearLayout layout_answer_image_content, RelativeLayout layout_answer_image_cover){
        if(post != null && post.isLoadingFilterImgComplete() && post.isLoadingTypeImgComplete()){
            layout_answer_image_loading.setVisibility(View.GONE);
            layout_answer_image_content.setVisibility(View.VISIBLE);
            layout_answer_image_cover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches the row's views, which are looked up once when the row is inflated and reached
     * through the row's tag afterwards.
     */
    private class ListItemView { // 自定义控件集合

        private TextView question_listitem_title;
        private TextView question_listitem_count;
        private TextView question_listitem_date;
        private ImageView userface_icon_right_bottom;
        private TextView question_listitem_comment;
        private ImageView gask_question_icon;
        private TextView question_listitem_comment_new;

        // 抢答、第一次答案信息
        private RelativeLayout layout_qiangda;
        private LinearLayout layout_first_answer;
        private TextView tv_first_answer_time;
        private TextView tv_first_answer_time_unit;



        /**
         * This is the outer container of the answer-image section; it is shown only when
         * post.isImgShowValid() is true.
         */
        private RelativeLayout layout_answer_image;
        // 答案部分
        private LinearLayout layout_answer_image_content;
        private ImageView iv_answer_image;
        private LinearLayout layout_answer_image_zengyan;
        private TextView tv_answer_image_zengyan;
        // 带外壳部分
        private RelativeLayout layout_answer_image_cover;
        private ImageView iv_answer_image_cover;
        // 加载提示部分
        private LinearLayout layout_answer_image_loading;
        private TextView tv_answer_hint_msg;
    }

    /**
     * Returns a new SpannableString of the text with one coloured span for each non-overlapping
     * match. For example, text "aAa" with target "a" gets three spans, at 0–1, 1–2 and 2–3.
     */
    private SpannableString highlight(String text, String target) {
        SpannableString spanableInfo = new SpannableString(text);
        // The keyword is matched literally and case-insensitively. Any regex metacharacters in it
        // are treated as plain characters. Callers pass only non-empty keywords.
        Pattern word = Pattern.compile(Pattern.quote(target), Pattern.CASE_INSENSITIVE);
        Matcher match = word.matcher(text);
        while (match.find()) {
            // 每个匹配使用单独的span，同一span重复设置只会保留最后一处
            spanableInfo.setSpan(new ForegroundColorSpan(colorSpan.getForegroundColor()), match.start(), match.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The caller copies the spans onto its own Spannable; the string returned here only
        // carries the match positions.
        return spanableInfo;
    }
}
