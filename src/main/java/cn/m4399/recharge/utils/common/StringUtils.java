package cn.m4399.recharge.utils.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers of the recharge part.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Null, non-numeric and out-of-range text all give the default. Surrounding spaces are
     * ignored, so " 12 " gives 12.
     */
    public static int str2Int(String text, int defaults) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaults;
        }
    }

    /**
     * @return Whether the value is one of the comma separated items of the list, where an item
     * "a-b" takes every number from a to b.
     */
    public static boolean match(String value, String list) {
        // For example, value "7" in "3, 5-10" matches the range, and "12" matches nothing. Items
        // are trimmed, so spaces around commas do not matter.
        if (isEmpty(value) || isEmpty(list)) {
            return false;
        }
        for (String item : list.split(",")) {
            item = item.trim();
            if (item.equals(value)) {
                return true;
            }
            int dash = item.indexOf('-');
            // A dash at position 0 (as in "-5") is not a range; such an item matches only by equal
            // text. Since the low bound lies before the first dash, it is never negative.
            if (dash > 0) {
                // A non-numeric value becomes MIN_VALUE, which is below any low bound. A bad low
                // bound becomes MAX_VALUE and a bad high bound MIN_VALUE. Either way the range
                // then matches nothing, and so does a reversed range like "10-5".
                int number = str2Int(value, Integer.MIN_VALUE);
                if (number >= str2Int(item.substring(0, dash), Integer.MAX_VALUE)
                        && number <= str2Int(item.substring(dash + 1), Integer.MIN_VALUE)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasKeyword(String text, String keyword) {
        return text != null && keyword != null && text.contains(keyword);
    }

    /**
     * @return The text between the first match of the start and end patterns, or "" if none.
     */
    public static String extractSubstring(String text, String start, String end) {
        // Start and end are regular expressions, not plain text, so "." or "(" in them must be
        // escaped. The group is lazy and does not cross line breaks. For example, start "<a>" and
        // end "</a>" on "<a>x</a><a>y</a>" give "x".
        Matcher matcher = Pattern.compile(start + "(.*?)" + end).matcher(text == null ? "" : text);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * @return The MD5 (hex) of the parts joined.
     */
    public static String generateSign(String... parts) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder text = new StringBuilder();
            // Null parts count as empty, and parts are joined with no separator. So ("a", null,
            // "bc") and ("ab", "c") give the same sign.
            for (String part : parts) {
                text.append(part == null ? "" : part);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest(text.toString().getBytes("UTF-8"))) {
                // The Formatter prints a negative byte as its unsigned value, so each byte gives
                // exactly two digits, 32 in all.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Spaces become "+". Null text makes the encoder throw, and null is then returned.
     */
    public static String URLEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * @return The text with its half-width punctuation in full width, as Chinese text sets it.
     */
    public static String pucToSBC(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // The offset 65248 (0xFEE0) maps ASCII punctuation onto its full-width form. For
            // example, ',' (0x2C) becomes 0xFF0C.
            result.append(",.!?:;()".indexOf(c) >= 0 ? (char) (c + 65248) : c);
        }
        return result.toString();
    }

    /**
     * @return The format filled with the value, the value styled with the given styles.
     */
    public static SpannableStringBuilder sectionFormat(String value, String format, CharacterStyle[] styles) {
        // The first occurrence of the value is styled, even if that occurrence is part of the
        // format's own text. For example, format "Pay %s now" with value "10" styles characters 4
        // to 6.
        String text = String.format(format, value);
        SpannableStringBuilder styled = new SpannableStringBuilder(text);
        int start = text.indexOf(value);
        if (start >= 0) {
            for (CharacterStyle style : styles) {
                // wrap gives each span its own style object, so one style instance can be used in
                // many texts.
                styled.setSpan(CharacterStyle.wrap(style), start, start + value.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return styled;
    }

    /**
     * @return The index of the amount closest to the money, the smallest one not below it where
     * there is one.
     */
    public static int findMatchestSum(String money, String[] amounts) {
        // A non-numeric money is taken as 0, and a non-numeric amount as -1. For example, with
        // amounts {10, 30, 50}, a money of 25 gives index 1, and a money of 60 gives index 2, the
        // largest.
        int target = str2Int(money, 0);
        int best = -1;
        for (int i = 0; i < amounts.length; i++) {
            int amount = str2Int(amounts[i], -1);
            if (amount >= target && (best < 0 || amount < str2Int(amounts[best], -1))) {
                best = i;
            }
        }
        // No amount reaches the target, so the largest amount is picked instead.
        if (best < 0) {
            for (int i = 0; i < amounts.length; i++) {
                if (best < 0 || str2Int(amounts[i], -1) > str2Int(amounts[best], -1)) {
                    best = i;
                }
            }
        }
        // best is still -1 only for an empty array, which gives 0.
        return Math.max(best, 0);
    }
}
