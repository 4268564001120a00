package com.talvemex.fqgamesdk.utils;

public class PageUtils {

    /**
     * The number in s, or def when s is null or not a number.
     */
    public static int parseIntOrDefault(String s, int def) {
        if (s == null) return def;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The page number of an "app://showPage-N" link, page 1 when N is not a number.
     */
    public static int parsePage(String page) {
        return parseIntOrDefault(page, 1);
    }
}
