/*
 * Static helpers for formatting dates and numbers.
 */
package com.brasanex.lingqdzyyb.utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * 当前时间，按 pattern 格式化
     */
    public static String getCurrentTime(String pattern) {
        // Uses the device clock and default time zone. Locale.CHINA fixes the month and day names
        // for patterns that print them.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * "yyyy-MM-dd" 格式的日期拆成 [年, 月, 日]
     */
    public static List<Integer> getDateForString(String date) {
        // Each dash-separated part becomes one integer, so a part written 05 becomes 5. A part
        // that is not a number throws NumberFormatException.
        List<Integer> list = new ArrayList<>();
        for (String part : date.split("-")) {
            list.add(Integer.parseInt(part));
        }
        return list;
    }

    /**
     * 四舍五入保留 scale 位小数
     */
    public static String roundByScale(double v, int scale) {
        // BigDecimal.valueOf starts from the double's shortest decimal text, so 2.345 with scale 2
        // rounds up to 2.35, and toPlainString prints it without an exponent.
        return BigDecimal.valueOf(v).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * n 天前的日期，格式 "yyyy-MM-dd"，n 为负数时是 -n 天后
     */
    public static String getSpecifiedDayBefore(int n) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries across month and year ends, so n = 1 on the first of a month gives
        // the last day of the month before.
        c.add(Calendar.DAY_OF_MONTH, -n);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }
}
