/*
 * Static helpers with no shared state besides two lookup tables. CONSTELLATIONS and
 * SIGN_START_DAYS are read together by getConstellation, getAge parses the form that formatDate
 * writes, and compareDate compares days through formatDate's text.
 */
package com.ralvolia.util;

import android.content.Context;
import android.widget.Toast;

import com.ralvolia.R;
import com.ralvolia.ui.uilib.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Toasts, loading dialogs, and the date, age and text formatting that screens show.
 */
public class UiUtils {

    private static final String[] CONSTELLATIONS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座" };
    /** Day of the month on which each month's second sign starts (Jan 20 Aquarius, ...). */
    private static final int[] SIGN_START_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int textRes) {
        showToast(context, context.getString(textRes));
    }

    public static LoadingDialog createLoadingDialog(Context context, String text) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.LoadingDialog);
        dialog.setMessage(text);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static LoadingDialog showLoadingDialog(Context context, String text) {
        LoadingDialog dialog = createLoadingDialog(context, text);
        dialog.show();
        return dialog;
    }

    /** Absolute time, e.g. "2015-03-28 21:05". */
    public static String formatTime(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /** Day only, e.g. "2015-03-28"; getAge reads this form back. */
    public static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** Time relative to now: 刚刚, N分钟前, N小时前, N天前 (under 30 days), else the date. */
    public static String formatTimeDiff(Date date) {
        if (date == null) return "";
        // Integer division floors to whole minutes; a date in the future gives a negative count
        // and so "刚刚".
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        // Units truncate: 125 minutes shows as 2小时前.
        if (minutes < 24 * 60) return minutes / 60 + "小时前";
        if (minutes < 30 * 24 * 60) return minutes / (24 * 60) + "天前";
        return formatDate(date);
    }

    /** A span in minutes as days, hours and minutes, e.g. 1505 gives "1天1小时5分钟"; 0 gives "0分钟". */
    public static String formatDuration(long minutes) {
        StringBuilder text = new StringBuilder();
        if (minutes >= 24 * 60) text.append(minutes / (24 * 60)).append("天");
        // Hours come from what is left after whole days; 60 minutes gives "1小时" alone, since the
        // minute part is 0 and text is no longer empty.
        if (minutes % (24 * 60) >= 60) text.append(minutes % (24 * 60) / 60).append("小时");
        if (minutes % 60 > 0 || text.length() == 0) text.append(minutes % 60).append("分钟");
        return text.toString();
    }

    /**
     * Compares the calendar days of two dates (a null second date is today): 1 when the first is
     * on an earlier day, 0 on the same day, -1 on a later day.
     */
    public static int compareDate(Date date, Date other) {
        String day = formatDate(date);
        String otherDay = formatDate(other == null ? new Date() : other);
        // "yyyy-MM-dd" text sorts in calendar order, so comparing the strings compares days:
        // 2015-03-27 against 2015-03-28 gives 1.
        return Integer.signum(otherDay.compareTo(day));
    }

    /** Signing in is open from 22:00 to 01:00 local time. */
    public static boolean isSignTime(Long netTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(netTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 22, 23 and 0 count; 01:00 itself is already closed.
        return hour >= 22 || hour < 1;
    }

    public static int dip2px(Context context, float dip) {
        // Adds 0.5 before truncating, which rounds: 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Free text as stored and shown: surrounding blanks removed. */
    public static String formatText(String text) {
        return text == null ? null : text.trim();
    }

    /** Full years from the birthday to today. */
    public static int calculateAge(Date birthday) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Month times 100 plus day orders dates within a year: for someone born on March 28 (month
        // 2, key 228), on March 27 (key 227) the year difference is reduced by one.
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) age--;
        // A birthday in the future gives 0 instead of a negative age.
        return Math.max(age, 0);
    }

    /** Age from a "yyyy-MM-dd" birthday; 0 when it cannot be read. */
    public static int getAge(String birthday) {
        try {
            return calculateAge(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday));
        } catch (ParseException e) {
            // Text that does not parse gives 0, the same as a future birthday.
            return 0;
        }
    }

    public static String getConstellation(Date birthday) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthday);
        int month = calendar.get(Calendar.MONTH);
        // Months are 0-based, so before the start day the index is the month itself, otherwise the
        // next sign: January 10 gives index 0 and January 25 gives index 1.
        int sign = calendar.get(Calendar.DAY_OF_MONTH) < SIGN_START_DAYS[month] ? month : month + 1;
        // The modulo wraps December 22 onward, index 12, back to index 0.
        return CONSTELLATIONS[sign % 12];
    }
}
