/*
 * Static string helpers: emptiness and blankness checks (single and varargs), an http/https prefix
 * test, Locale.US formatting, date formatting and parsing with a fresh SimpleDateFormat per call,
 * a dash-free UUID, and UTF-8 byte conversion.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * trim treats every character up to U+0020 as whitespace, so "  \t" counts as blank.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * Same as isBlank; null, empty and whitespace-only text all count.
     */
    public static boolean isNull(String s) {
        return isBlank(s);
    }

    /**
     * True on the first empty or null value. With no arguments it returns false.
     */
    public static boolean isAnyEmpty(String... values) {
        for (String s : values) {
            if (isEmpty(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAnyBlank(String... values) {
        for (String s : values) {
            if (isBlank(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNoneEmpty(String... values) {
        return !isAnyEmpty(values);
    }

    public static boolean isUrl(String s) {
        if (s == null) {
            return false;
        }
        String l = s.toLowerCase(Locale.US);
        return l.startsWith("http://") || l.startsWith("https://");
    }

    /**
     * Locale.US keeps digits and decimal points ASCII whatever the device language is.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static String formatDate(Date date) {
        return formatDate(date, "yyyy-MM-dd");
    }

    public static String formatDateTime(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A new SimpleDateFormat on every call, because that class is not safe to share between
     * threads. A null date gives an empty string.
     */
    public static String formatDate(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Blank text or text that fails to parse gives null. Parsing starts at the beginning of the
     * text and may ignore trailing characters.
     */
    public static Date parseDate(String text, String pattern) {
        if (isBlank(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The random UUID without its four dashes: 32 hex characters.
     */
    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Null stays null in both directions. Decoding and encoding always use UTF-8.
     */
    public static String bytesToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] stringToBytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }
}
