/*
 * String and number helpers. A constructor splits a Double rating into whole stars plus a
 * half-star flag, and the static methods truncate text, cut text at "|", round, format a date and
 * a price, and add an inviteCode query parameter.
 */
package org.galdarix.housekeeper.com.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串截断
 */

public class SplitString {


    private int starCount;
    private Boolean isHalfStar;

    /**
     * Splits String.valueOf(message) at the dot: 3.5 gives "3" and "5", so 3 stars and a half
     * star, while 4.0 gives 4 stars and no half star. Any non-zero fraction counts as a half.
     */
    public SplitString(Double message) {
        String[] splitStar = String.valueOf(message).split("[.]");
        starCount = Integer.valueOf(splitStar[0]);
        if (Integer.valueOf(splitStar[1]) > 0) {
            isHalfStar = true;
        } else {
            isHalfStar = false;
        }

    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public Boolean getIsHalfStar() {
        return isHalfStar;
    }

    public void setIsHalfStar(Boolean halfStar) {
        isHalfStar = halfStar;
    }

    /**
     * 截取需要长度的字符串
     *
     * @param b 是否截取的长度还需要加...符号
     */
    public static String splitStringByLen(String s, int len, boolean b) {
        // Null or empty input is returned as is; ("abcdef", 3, true) gives "abc...", so the suffix
        // adds three characters beyond len.
        if (!TextUtils.isEmpty(s)) {
            if (s.length() > len) {
                s = s.substring(0, len);
                if (b)
                    s = s + "...";
            }
        }
        return s;
    }

    /**
     * 截取“|”之前的部分
     */
    public static String splitStringMember(String s) {
        if (!TextUtils.isEmpty(s)) {
            // Keeps the text before the first "|": "a|b|c" gives "a"; text without "|" is returned
            // unchanged.
            if (s.contains("|")) {
                return s.substring(0, s.indexOf("|"));
            }
        }
        return s;
    }

    /**
     * 四舍五入
     *
     * @param x        浮点数
     * @param newScale 保留几位小数
     */
    public static String round(double x, int newScale) {
        // new BigDecimal(double) holds the exact binary value of x, and the rounding is HALF_UP on
        // that value: round(1.25, 1) gives "1.3".
        BigDecimal tmp = new BigDecimal(x);
        return tmp.setScale(newScale, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static double round(BigDecimal toRound, int newScale) {
        BigDecimal bigDecimal = toRound.setScale(newScale, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    public static String format() {
        Date date = new Date(System.currentTimeMillis());
        String format = "";
        if (date != null) {
            // Today's date in the default time zone, as eight digits, year then month then day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            format = sdf.format(date);
        }

        return format;
    }


    public static String formatPrice(String price) {
        // Always two decimals: "3" gives "3.00" and "2.5" gives "2.50"; Double.valueOf throws
        // NumberFormatException for text that is not a number.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(Double.valueOf(price));
    }

    public static String jointUrl(String url, String inviteCode) {

        String result = "";
        // Uses "&" when the URL already has a query, otherwise "?": ("a?x=1", "K") gives
        // "a?x=1&inviteCode=K". The code is appended without encoding.
        if (url.contains("?")) {
            result = url + "&" + "inviteCode" + "=" + inviteCode;
        } else {
            result = url + "?" + "inviteCode" + "=" + inviteCode;
        }

        return result;
    }
}
