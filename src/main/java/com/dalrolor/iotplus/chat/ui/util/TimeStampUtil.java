/*
 * Maintains a chat message list that gets a timestamp-label entry inserted before a message
 * whenever enough time, or enough time plus enough messages, has passed since the last label, and
 * formats a message date into display text. addMessageWithTimeStamp keeps its reference point in
 * the static fields MSG_TIME_BASE and MSG_POS_BASE, which are shared by every caller and every
 * list, so interleaving calls for two lists mixes their bases. Those bases reset only when an
 * empty list is passed in. getMessageTimeString does not touch that state: it picks a pattern from
 * three calendar cutoffs and the value of StringUtil.IsChinese().
 */
package com.dalrolor.iotplus.chat.ui.util;

import com.dalrolor.iotplus.chat.ui.entity.MessageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 用于产生消息是否添加时间标签的判断和生成时间列表
 */

public class TimeStampUtil {

    //计时门限1，如果超过这个值，则会被认为距离上一个时间标签已经过去了较长时间
    public static final int MSG_TIME_THEASHOLD_CONITION1 = 1000 * 60 * 10;
    //计时门限2，如果超过这个值，或者大于一定的消息数目，则会被认为应该在中间添加一个时间标签
    public static final int MSG_TIME_THEASHOLD_CONITION2 = 1000 * 60 * 2;
    //消息数目2，如果时间超过了门限2，进一步判断大于门限，则会显示时间标签
    public static final int MSG_POS_THEASHOLD_CONITION2 = 20;

    //上一次标记的时间戳
    public static long MSG_TIME_BASE = 0;

    //上一次标记的消息位置基线
    public static int MSG_POS_BASE = 0;

    //添加消息处理函数，返回列表，如果需要的话会自动添加timestamp类型的消息内容
    public static ArrayList<MessageInfo> addMessageWithTimeStamp(ArrayList<MessageInfo> list, MessageInfo msg) {
        // Reads the message time in epoch milliseconds, so msg and its timestamp must be non-null.
        // The list is changed in place and the same reference is returned, so callers may ignore
        // the return value.
        long now = msg.getTimestamp().getTime();
        MessageInfo msgTimeStamp;

        //如果，现在还是空列表，没有任何内容，则直接添加一个位置内容，作为参考基点
        if (list.size() == 0) {
            // An empty list gets a label entry first, carrying the message's own Date, so a list
            // started here begins with a label followed by the first message.
            msgTimeStamp = new MessageInfo();
            //添加时间
            msgTimeStamp.setTimestamp(msg.getTimestamp());
            //添加类型（时间标签）
            msgTimeStamp.setMsgType(MessageInfo.MSG_TimestampMessage);

            //添加时间戳
            list.add(msgTimeStamp);

            //添加消息
            list.add(msg);

            //设定本次时间戳
            MSG_TIME_BASE = now;
            // Records the index of the message just added (1 here, since the label sits at 0), not
            // of the label; later calls measure list growth from this index.
            MSG_POS_BASE = list.size() - 1;
        } else {
            // A new label is added when more than 10 minutes (600000 ms) have passed since the
            // last label, or when more than 2 minutes (120000 ms) have passed and the list has
            // grown by at least 20 entries since the base index. Example: with base index 1, a
            // message 3 minutes later with list size 21 gives 21 - 1 = 20, so a label is added;
            // with size 10 it is not. Both time tests are strict, so exactly 10 minutes does not
            // qualify, and a message older than the base never triggers a label.
            if ((now - MSG_TIME_BASE > MSG_TIME_THEASHOLD_CONITION1) ||
                    (((now - MSG_TIME_BASE > MSG_TIME_THEASHOLD_CONITION2) &&
                            (list.size() - MSG_POS_BASE >= MSG_POS_THEASHOLD_CONITION2)))) {
                //条件满足，则产生新的时间戳

                msgTimeStamp = new MessageInfo();
                //添加时间
                msgTimeStamp.setTimestamp(msg.getTimestamp());
                //添加类型（时间标签）
                msgTimeStamp.setMsgType(MessageInfo.MSG_TimestampMessage);

                //添加时间戳
                list.add(msgTimeStamp);

                //添加消息
                list.add(msg);

                //设定本次时间戳
                MSG_TIME_BASE = now;
                // Same bookkeeping as the empty-list case: the base points at the message, so the
                // label entry itself is not counted in the next growth check.
                MSG_POS_BASE = list.size() - 1;

            } else {
                //条件不满足，则直接添加消息即可
                //添加消息
                list.add(msg);
            }
        }

        return list;
    }

    /**
     * Builds the label text by comparing the message time against three cutoffs in order: start of
     * today, start of yesterday, and the Sunday of the current week, with a month-and-day pattern
     * for anything older. Each bucket chooses a SimpleDateFormat pattern, and the English branch
     * also sets a text prefix and an AM/PM suffix; all three are joined at the end. msgDate must
     * be non-null.
     */
    public static String getMessageTimeString(Date msgDate)
    {

        // Start of today in the default time zone; a message must fall strictly after it to count
        // as today.
        Calendar calendarToday = Calendar.getInstance();
        calendarToday.set(Calendar.HOUR_OF_DAY, 0);
        calendarToday.set(Calendar.MINUTE, 0);
        calendarToday.set(Calendar.SECOND, 0);

        // Subtracting a day before zeroing the time gives the start of yesterday, with month and
        // year rollover handled by Calendar.
        Calendar calendarYesterday = Calendar.getInstance();
        calendarYesterday.add(Calendar.DATE, -1);
        calendarYesterday.set(Calendar.HOUR_OF_DAY, 0);
        calendarYesterday.set(Calendar.MINUTE, 0);
        calendarYesterday.set(Calendar.SECOND, 0);

        // Sunday of the current week as the default Calendar's week definition places it, at the
        // start of that day; because the checks run in order, times already caught as today or
        // yesterday never reach the weekday branch.
        Calendar calendarWeek = Calendar.getInstance();
        calendarWeek.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendarWeek.set(Calendar.HOUR_OF_DAY, 0);
        calendarWeek.set(Calendar.MINUTE, 0);
        calendarWeek.set(Calendar.SECOND, 0);

        Calendar calendarMsgTime = Calendar.getInstance();
        calendarMsgTime.setTime(msgDate);

        // Assigned on every branch below before the final format call.
        SimpleDateFormat sdfTime;
        //时间前缀（英文的日期说明）
        String appendStr = "";
        //时间后缀（英文的 AM / PM）
        String ampmStr = "";

        // StringUtil.IsChinese() picks the pattern set: 0 selects this branch, 2 the
        // traditional-Chinese branch, and any other value the English branch. It is called up to
        // twice, once for each test.
        if(StringUtil.IsChinese() == 0)
        {

            // after() is strict, so a time exactly equal to a cutoff drops to the next older
            // bucket.
            if(calendarMsgTime.after(calendarToday))
            {

                //今天
                if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                {
                    // hh is the 12-hour field, so the before-noon or from-noon marker comes from
                    // the literal text chosen here by HOUR_OF_DAY, not from the pattern; hour 15
                    // prints as 03 with the from-noon text.
                    sdfTime = new SimpleDateFormat("\u4e0a\u5348 hh:mm");
                }else{
                    sdfTime = new SimpleDateFormat("\u4e0b\u5348 hh:mm");
                }
            }
            else if(calendarMsgTime.after(calendarYesterday))
            {

                if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                {
                    sdfTime = new SimpleDateFormat("\u6628\u5929 \u4e0a\u5348 hh:mm");
                }else{
                    sdfTime = new SimpleDateFormat("\u6628\u5929 \u4e0b\u5348 hh:mm");
                }
            }
            else if(calendarMsgTime.after(calendarWeek))
            {
                // Within this week each weekday gets its own literal prefix, again split into
                // before-noon and from-noon variants.
                switch (calendarMsgTime.get(Calendar.DAY_OF_WEEK))
                {
                    case Calendar.SUNDAY:
                        //周日
                        if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                        {
                            sdfTime = new SimpleDateFormat("\u5468\u65e5 \u4e0a\u5348 hh:mm");
                        }else{
                            sdfTime = new SimpleDateFormat("\u5468\u65e5 \u4e0b\u5348 hh:mm");
                        }
                        break;

                    case Calendar.MONDAY:
                        //周一
                        if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                        {
                            sdfTime = new SimpleDateFormat("\u5468\u4e00 \u4e0a\u5348 hh:mm");
                        }else{
                            sdfTime = new SimpleDateFormat("\u5468\u4e00 \u4e0b\u5348 hh:mm");
                        }
                        break;

                    case Calendar.TUESDAY:
                        //周二
                        if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                        {
                            sdfTime = new SimpleDateFormat("\u5468\u4e8c \u4e0a\u5348 hh:mm");
                        }else{
                            sdfTime = new SimpleDateFormat("\u5468\u4e8c \u4e0b\u5348 hh:mm");
                        }
                        break;

                    case Calendar.WEDNESDAY:
                        //周三
                        if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                        {
                            sdfTime = new SimpleDateFormat("\u5468\u4e09 \u4e0a\u5348 hh:mm");
                        }else{
                            sdfTime = new SimpleDateFormat("\u5468\u4e09 \u4e0b\u5348 hh:mm");
                        }
                        break;

                    case Calendar.THURSDAY:
                        //周四
                        if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                        {
                            sdfTime = new SimpleDateFormat("\u5468\u56db \u4e0a\u5348 hh:mm");
                        }else{
                            sdfTime = new SimpleDateFormat("\u5468\u56db \u4e0b\u5348 hh:mm");
                        }
                        break;

                    case Calendar.FRIDAY:
                        //周五
                        if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                        {
                            sdfTime = new SimpleDateFormat("\u5468\u4e94 \u4e0a\u5348 hh:mm");
                        }else{
                            sdfTime = new SimpleDateFormat("\u5468\u4e94 \u4e0b\u5348 hh:mm");
                        }
                        break;

                    default:
                        // The default pattern formats year, month and day only, with no time of
                        // day.
                        sdfTime = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
                        break;

                }
                //本周
            }
            else
            {
                // Messages from before this week show month and day, then the noon-split marker
                // and the 12-hour time.
                if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                {
                    sdfTime = new SimpleDateFormat("MM\u6708dd\u65e5 \u4e0a\u5348 hh:mm");
                }else{
                    sdfTime = new SimpleDateFormat("MM\u6708dd\u65e5 \u4e0b\u5348 hh:mm");
                }
            }

        }else if(StringUtil.IsChinese() != 2){

            //英文
            if(calendarMsgTime.after(calendarToday))
            {

                //今天
                sdfTime = new SimpleDateFormat("hh:mm");
                // English patterns carry only the 12-hour digits; AM or PM is kept in ampmStr and
                // appended after formatting. Example: 15:30 today yields 03:30 PM.
                if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                {
                    ampmStr = " AM";
                }else{
                    ampmStr = " PM";
                }
            }
            else if(calendarMsgTime.after(calendarYesterday))
            {

                sdfTime = new SimpleDateFormat("hh:mm");
                if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                {
                    ampmStr = " AM";
                }else{
                    ampmStr = " PM";
                }
                // With the prefix and suffix, a message at 15:30 yesterday becomes Yesterday 03:30
                // PM.
                appendStr = "Yesterday ";
            }
            else if(calendarMsgTime.after(calendarWeek))
            {
                sdfTime = new SimpleDateFormat("hh:mm");
                if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                {
                    ampmStr = " AM";
                }else{
                    ampmStr = " PM";
                }

                // Here the weekday sets only the prefix; the pattern and suffix are already fixed
                // above.
                switch (calendarMsgTime.get(Calendar.DAY_OF_WEEK))
                {
                    case Calendar.SUNDAY:
                        //周日
                        appendStr = "Sun. ";
                        break;

                    case Calendar.MONDAY:
                        //周一
                        appendStr = "Mon. ";
                        break;

                    case Calendar.TUESDAY:
                        //周二
                        appendStr = "Tues. ";
                        break;

                    case Calendar.WEDNESDAY:
                        //周三
                        appendStr = "Wed. ";
                        break;

                    case Calendar.THURSDAY:
                        //周四
                        appendStr = "Thur. ";
                        break;

                    case Calendar.FRIDAY:
                        //周五
                        appendStr = "Fri. ";
                        break;
                    case Calendar.SATURDAY:
                        //周六
                        appendStr = "Sat. ";
                        break;

                    default:
                        sdfTime = new SimpleDateFormat("yyyy/MM/dd");
                        break;

                }
                //本周
            }
            else
            {
                // Older English labels put month/day before the time, then add the AM/PM suffix.
                sdfTime = new SimpleDateFormat("MM/dd hh:mm");
                if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                {
                    ampmStr = " AM";
                }else{
                    ampmStr = " PM";
                }
            }

        }else
        {
            //繁体中文
            if(calendarMsgTime.after(calendarToday))
            {

                //今天
                if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                {
                    // The traditional-Chinese branch mirrors the first branch bucket by bucket,
                    // with its own literal text.
                    sdfTime = new SimpleDateFormat("\u4e0a\u5348 hh:mm");
                }else{
                    sdfTime = new SimpleDateFormat("\u4e0b\u5348 hh:mm");
                }
            }
            else if(calendarMsgTime.after(calendarYesterday))
            {

                if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                {
                    sdfTime = new SimpleDateFormat("\u6628\u5929 \u4e0a\u5348 hh:mm");
                }else{
                    sdfTime = new SimpleDateFormat("\u6628\u5929 \u4e0b\u5348 hh:mm");
                }
            }
            else if(calendarMsgTime.after(calendarWeek))
            {
                switch (calendarMsgTime.get(Calendar.DAY_OF_WEEK))
                {
                    case Calendar.SUNDAY:
                        //周日
                        if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                        {
                            sdfTime = new SimpleDateFormat("\u9031\u65e5 \u4e0a\u5348 hh:mm");
                        }else{
                            sdfTime = new SimpleDateFormat("\u9031\u65e5 \u4e0b\u5348 hh:mm");
                        }
                        break;

                    case Calendar.MONDAY:
                        //周一
                        if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                        {
                            sdfTime = new SimpleDateFormat("\u9031\u4e00 \u4e0a\u5348 hh:mm");
                        }else{
                            sdfTime = new SimpleDateFormat("\u9031\u4e00 \u4e0b\u5348 hh:mm");
                        }
                        break;

                    case Calendar.TUESDAY:
                        //周二
                        if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                        {
                            sdfTime = new SimpleDateFormat("\u9031\u4e8c \u4e0a\u5348 hh:mm");
                        }else{
                            sdfTime = new SimpleDateFormat("\u9031\u4e8c \u4e0b\u5348 hh:mm");
                        }
                        break;

                    case Calendar.WEDNESDAY:
                        //周三
                        if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                        {
                            sdfTime = new SimpleDateFormat("\u9031\u4e09 \u4e0a\u5348 hh:mm");
                        }else{
                            sdfTime = new SimpleDateFormat("\u9031\u4e09 \u4e0b\u5348 hh:mm");
                        }
                        break;

                    case Calendar.THURSDAY:
                        //周四
                        if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                        {
                            sdfTime = new SimpleDateFormat("\u9031\u56db \u4e0a\u5348 hh:mm");
                        }else{
                            sdfTime = new SimpleDateFormat("\u9031\u56db \u4e0b\u5348 hh:mm");
                        }
                        break;

                    case Calendar.FRIDAY:
                        //周五
                        if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                        {
                            sdfTime = new SimpleDateFormat("\u9031\u4e94 \u4e0a\u5348 hh:mm");
                        }else{
                            sdfTime = new SimpleDateFormat("\u9031\u4e94 \u4e0b\u5348 hh:mm");
                        }
                        break;

                    default:
                        sdfTime = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
                        break;

                }
                //本周
            }
            else
            {
                if(calendarMsgTime.get(GregorianCalendar.HOUR_OF_DAY) < 12)
                {
                    sdfTime = new SimpleDateFormat("MM\u6708dd\u65e5 \u4e0a\u5348 hh:mm");
                }else{
                    sdfTime = new SimpleDateFormat("MM\u6708dd\u65e5 \u4e0b\u5348 hh:mm");
                }
            }

        }

        // Joins prefix, formatted time and suffix. In both Chinese branches the prefix and suffix
        // stay empty, so only the pattern output is returned.
        return appendStr + sdfTime.format(calendarMsgTime.getTime()) + ampmStr;
    }
}
