/*
 * Gives a null-or-blank test for strings.
 */
package com.talvemex.fqgamesdk.utils;

import java.text.DecimalFormat;

public class StringUtils {

    private static final String[] weekDayNames = new String[]{"日", "一", "二", "三", "四", "五", "六", "七"};
    private static String[] dateFormats = new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日HH时mm分ss秒", "yyyy-MM-dd", "HH:mm:ss"};
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.0000");

    /**
     * 判断字符串是否为空或只含空白。
     *
     * @param s
     * @return 字符串是否为空
     */
    public static boolean isEmpty(String s) {
        return isBlank(s);
    }

    //判断字符串是否为空。
    public static boolean isBlank(String str) {
        // trim() strips every character at or below U+0020, so " \t\n" counts as blank, and null
        // does too.
        return null == str || str.trim().equals("");
    }
}
