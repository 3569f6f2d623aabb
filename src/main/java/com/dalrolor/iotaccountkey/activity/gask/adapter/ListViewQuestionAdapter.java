/*
 * Binds a list of Post items to recycled rows of a question list. getView inflates the row layout
 * only when no view is offered for reuse, caches the child views in a ListItemView kept in the
 * row's tag, and then fills the row from the Post at that position. Each row gets the author
 * avatar and badge, a new-item counter, and the title with emotion codes converted, HTML parsed
 * and optional keyword highlighting. It also gets the last reply, the answer count, and icons or a
 * stats line chosen by the post's category. Image options and the highlight colour are set up once
 * in the constructor and shared by every row. Tapping the avatar mask opens the author's user card
 * through faceClickListener.
 */
package com.dalrolor.iotaccountkey.activity.gask.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.dalrolor.iotaccountkey.R;
import com.dalrolor.iotaccountkey.activity.gask.UIHelper;
import com.dalrolor.iotaccountkey.business.gask.ApiClient;
import com.dalrolor.iotaccountkey.business.gask.StringUtils;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.dalrolor.iotaccountkey.business.model.gask.PostList;
import com.dalrolor.iotaccountkey.business.model.gask.User;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfoContainer;
import com.dalrolor.mcommon.xwidget.spannable.SpannableTextView;
import com.dalrolor.whq.android.util.DisplayUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListViewQuestionAdapter extends BaseAdapter {

    private LayoutInflater listContainer;
    private int itemViewResource;
    /**
     * Kept as the caller's list rather than a copy; getCount and getView read it on every call.
     */
    private List<Post> listItems;
    private Context context;
    /**
     * Serves only as the source of the highlight colour; highlight builds a new span with this
     * colour for each match.
     */
    private ForegroundColorSpan colorSpan;
    /**
     * Screen density, read once in the constructor and used to size the avatar image options.
     */
    private final float scale;
    /**
     * Image loading options shared by all rows and passed to AQuery on each avatar load.
     */
    private ImageOptions options = new ImageOptions();

    public ListViewQuestionAdapter(Context context, List<Post> data, int resource) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        this.listItems = data;

        // Avatars are cached both in memory and on file, so AQuery can reuse them when rows are
        // recycled.
        options.memCache = true;
        options.fileCache = true;
        scale = context.getResources().getDisplayMetrics().density;
        // Target width and rounding use the same converted value, so the loaded avatar is scaled
        // and rounded consistently.
        options.targetWidth = DisplayUtil.px2dip(80, scale);
        options.round = DisplayUtil.px2dip(80, scale);
        options.anchor = 1;
        // A ratio of 1 asks AQuery for a square image, matching the round avatar.
        options.ratio = 1.f;
        // Resolved once here so getView does not look up the colour resource for every row.
        colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.gask_highlight));
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * listitem布局文件里面的view
     */
    private class ListItemView {
        /**
         * Holder fields are looked up once when a row is inflated and reused each time that row
         * view is recycled.
         */
        private ImageView face;
        private ImageView faceMask;
        private ImageView questionIcon;
        private TextView questionIconPos1;
        private TextView questionIconPos2;

        private SpannableTextView title;
        private TextView count;
        private TextView date;
        private RelativeLayout faceframe;
        private ImageView faceIconRightBottom;
        private LinearLayout quesListitemLine1;
        private LinearLayout quesListitemLine2;
        private TextView questionNew;
        private TextView quesListitemComment;
        private TextView quesListitemCommentNum;
        private TextView quesListitemCommentNo;
        /**
         * Bound to this row's view, so the id(...) lookup in getView searches only this row.
         */
        private AQuery mAq = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemView listItemView = null;
        // A null convertView means no row is offered for reuse, so the layout is inflated and
        // every child looked up once; otherwise the holder saved in the tag is used.
        if (convertView == null) {
            convertView = listContainer.inflate(itemViewResource, null);
            listItemView = new ListItemView();
            // 取头像
            listItemView.face = (ImageView) convertView.findViewById(R.id.question_listitem_userface);
            // 取标题
            listItemView.title = (SpannableTextView) convertView.findViewById(R.id.question_listitem_title);
            // 取答题数
            listItemView.count = (TextView) convertView.findViewById(R.id.question_listitem_count);
            // 取最后回复时间
            listItemView.date = (TextView) convertView.findViewById(R.id.question_listitem_date);
            // 取包含头像的RelativeLayout
            listItemView.faceframe = (RelativeLayout) convertView.findViewById(R.id.question_listitem_userface_f);
            // 取头像上的对应遮罩层
            listItemView.faceMask = (ImageView) convertView.findViewById(R.id.question_listitem_userface_m);
            // 取头像右下角icon
            listItemView.faceIconRightBottom = (ImageView) convertView.findViewById(R.id.userface_icon_right_bottom);
            // 取包含回复评论中的LinearLayout
            listItemView.quesListitemLine1 = (LinearLayout) convertView.findViewById(R.id.question_listitem_line_1);
            // The second line holds the date and counts, shown only for search results.
            listItemView.quesListitemLine2 = (LinearLayout) convertView.findViewById(R.id.question_listitem_line_2);
            // 取回复评论中的评论内容
            listItemView.quesListitemComment = (TextView) listItemView.quesListitemLine1.findViewById(R.id.question_listitem_comment);
            // 取回复评论中的评论数量
            listItemView.quesListitemCommentNum = (TextView) listItemView.quesListitemLine1.findViewById(R.id.question_listitem_comment_num);
            // 取回复评论中的评论无
            listItemView.quesListitemCommentNo = (TextView) listItemView.quesListitemLine1.findViewById(R.id.question_listitem_comment_no);

            listItemView.mAq = new AQuery(convertView);

            listItemView.questionIcon = (ImageView) convertView.findViewById(R.id.gask_question_icon);

            listItemView.questionIconPos1 = (TextView) convertView.findViewById(R.id.gask_question_icon_pos1);
            listItemView.questionIconPos2 = (TextView) convertView.findViewById(R.id.gask_question_icon_pos2);

            listItemView.questionNew = (TextView) convertView.findViewById(R.id.question_listitem_comment_new);

            // Storing the holder in the tag is what lets the else branch skip findViewById on
            // recycled rows.
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // 设置文字和图片
        Post post = listItems.get(position);
        // Visibilities below are set on every path because a recycled row keeps whatever the
        // previous post left.
        if (!post.isShowHead()) {
            listItemView.faceframe.setVisibility(View.GONE);
        } else {
            listItemView.faceframe.setVisibility(View.VISIBLE);
            if (post.getPostAuther() != null) {
                User localUser = post.getPostAuther();
                String faceURL = localUser.getFace();
                // The GM badge wins over the expert badge; with neither, the badge is hidden so a
                // recycled row does not keep an old one.
                if (localUser.isGM()) {
                    listItemView.faceIconRightBottom.setBackgroundResource(R.drawable.gask_icon_guan);
                    listItemView.faceIconRightBottom.setVisibility(View.VISIBLE);
                } else if (localUser.isGameExpert(post.getGameNo())) {
                    listItemView.faceIconRightBottom.setBackgroundResource(R.drawable.gask_icon_zhuan);
                    listItemView.faceIconRightBottom.setVisibility(View.VISIBLE);
                } else {
                    listItemView.faceIconRightBottom.setVisibility(View.GONE);
                }
                // An empty face URL, or one ending in portrait.gif, uses the bundled default
                // avatar instead of a network load; any other URL goes through AQuery with the
                // shared options.
                if (StringUtils.isEmpty(faceURL) || faceURL.endsWith("portrait.gif")) {
                    listItemView.face.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    listItemView.face.setImageResource(R.drawable.txz_de_ava);
                } else {
                    listItemView.mAq.id(R.id.question_listitem_userface).image(faceURL, options);
                }
            }else {
                // A post with no author still shows the frame, but with the default avatar and no
                // badge.
                listItemView.faceIconRightBottom.setVisibility(View.GONE);
                listItemView.face.setScaleType(ImageView.ScaleType.CENTER_CROP);
                listItemView.face.setImageResource(R.drawable.txz_de_ava);
            }
        }
        // Reset for every row; only the search branch below shows the second line again.
        listItemView.quesListitemLine1.setVisibility(View.VISIBLE);
        listItemView.quesListitemLine2.setVisibility(View.GONE);

        //点击头像
        listItemView.faceMask.setOnClickListener(faceClickListener);
        // The post is attached to the mask so the shared faceClickListener can tell which row was
        // tapped.
        listItemView.faceMask.setTag(post);
        // The counter shows only when the post has new items and is flagged as having a new
        // review; for example, news of 0 hides it even when the flag is set.
        if(post.getNews() > 0 && post.isNewReview()) {
            listItemView.questionNew.setText(StringUtils.getCornerNum(post.getNews()));
            listItemView.questionNew.setVisibility(View.VISIBLE);
        }else {
            listItemView.questionNew.setVisibility(View.GONE);
        }

        // Emotion codes are turned into text before HTML parsing, and images in the markup are
        // resolved through ApiClient.imageGetter.
        String titleText = EmotionInfoContainer.convertEmotionToText(post.getTitle());
        Spanned title = Html.fromHtml(titleText, ApiClient.imageGetter, null);
        if (StringUtils.isEmpty(post.getKeyword())) {
            listItemView.title.setText(title);
        } else {
            // highlight is given the plain text of the parsed title, and its colour spans are copied
            // onto the formatted title.
            SpannableString highlighted = new SpannableString(title);
            // Offsets line up because title.toString() has the same length as title, and only
            // ForegroundColorSpan is copied; for example, title Boss help with keyword boss gets a
            // colour span from 0 to 4.
            TextUtils.copySpansFrom(highlight(title.toString(), post.getKeyword()), 0, title.length(), ForegroundColorSpan.class, highlighted, 0);
            listItemView.title.setText(highlighted);
        }
        listItemView.title.setTag(post);
        if (StringUtils.isEmpty(post.getLastReviewContent())) {
            listItemView.quesListitemComment.setText(R.string.gask_postlist_nocomment);
        } else {
            String content = post.getLastReviewContent().trim().replaceAll("^[\u3000 ]+|[\u3000 ]+$", "") + " ";
            String contentText = EmotionInfoContainer.convertEmotionToText(content);
            // Unlike the title, the reply is parsed without an image getter.
            Spanned contentSpan = Html.fromHtml(contentText);
            listItemView.quesListitemComment.setText(contentSpan);
        }

        // A positive answer count shows the formatted count and hides the no-answer text, and zero
        // does the opposite; search rows hide both further down.
        if (post.getAnstwerCount() > 0) {
            listItemView.quesListitemCommentNum.setText(context.getString(R.string.gask_question_listitem_comment, post.getAnstwerCount()));
            listItemView.quesListitemCommentNum.setVisibility(View.VISIBLE);
            listItemView.quesListitemCommentNo.setVisibility(View.GONE);
        } else {
            listItemView.quesListitemCommentNum.setVisibility(View.GONE);
            listItemView.quesListitemCommentNo.setVisibility(View.VISIBLE);
        }

        // All three icon views are hidden first, so a recycled row shows only the icons its
        // category sets.
        listItemView.questionIcon.setVisibility(View.GONE);
        listItemView.questionIconPos1.setVisibility(View.GONE);
        listItemView.questionIconPos2.setVisibility(View.GONE);
        // Search rows swap the comment counts for the second line; for example, 3 answers and 20
        // views give the count text " | 3回复 | 20浏览", next to a friendly form of the last review
        // time.
        if (post.getCate() == PostList.CATALOG_SEARCH) {
            listItemView.quesListitemCommentNum.setVisibility(View.GONE);
            listItemView.quesListitemCommentNo.setVisibility(View.GONE);
            listItemView.date.setText(StringUtils.friendly_time(post.getLastReviewTime()));
            listItemView.count.setText(" | " + post.getAnstwerCount() + "回复" + " | " + post.getViewCount() + "浏览");
            listItemView.quesListitemLine2.setVisibility(View.VISIBLE);
        } else if (post.getCate() == PostList.CATALOG_MYASK) {
            // In the user's own questions, the waiting icon shows when no answer has been adopted
            // (adoption user id 0) but at least one answer exists.
            if ((post.getAdoptionUserId() == 0) && post.getAnstwerCount() > 0) {
                listItemView.questionIcon.setImageResource(R.drawable.gask_icon_wait);
                listItemView.questionIcon.setVisibility(View.VISIBLE);
                listItemView.questionIconPos1.setVisibility(View.VISIBLE);
            } else {
                listItemView.questionIcon.setVisibility(View.GONE);
                listItemView.questionIconPos1.setVisibility(View.GONE);
            }
        } else if (post.getCate() == PostList.CATALOG_MYANS) {
            // In the user's answers, the icon shows when the adopted answerer's id equals the
            // logged-in user's uid.
            if (post.getAdoptionUserId() == ApiClient.getLoginInfo().getUid()) {
                listItemView.questionIcon.setImageResource(R.drawable.gask_icon_xz);
                listItemView.questionIcon.setVisibility(View.VISIBLE);
                listItemView.questionIconPos2.setVisibility(View.VISIBLE);
            } else {
                listItemView.questionIcon.setVisibility(View.GONE);
                listItemView.questionIconPos2.setVisibility(View.GONE);
            }
        } else {
            listItemView.quesListitemLine2.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * One listener is shared by all avatar masks; it reads the post from the tapped view's tag and
     * returns without action when the post has no author.
     */
    private View.OnClickListener faceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Post post = (Post) v.getTag();
            if (post.getPostAuther() == null) {
                return;
            }
            Log.d("faceClickListener", "uid:" + post.getPostAuther().getUid());
            // The card is opened with hjyUserId, while the log line above records getUid.
            UIHelper.showUserCard(context, post.getPostAuther().hjyUserId);

        }
    };

    /**
     * Builds colour spans on plain text for getView to copy onto the formatted title. Each
     * case-insensitive occurrence is coloured, and matches never overlap because find resumes
     * after the previous match; for example, keyword aa in aaaa colours 0 to 2 and 2 to 4.
     */
    private SpannableString highlight(String text, String keyword) {
        SpannableString ss = new SpannableString(text);
        // the keyword is matched literally, not as a regular expression
        Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // each match needs its own span object, otherwise only the last match stays highlighted
            ss.setSpan(new ForegroundColorSpan(colorSpan.getForegroundColor()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return ss;
    }

}
