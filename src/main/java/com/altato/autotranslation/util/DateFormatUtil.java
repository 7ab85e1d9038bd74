/*
 * Formats and parses dates with a commons-lang FastDateFormat where one can be built, and with a
 * java.text SimpleDateFormat otherwise. The factory methods return whichever formatter they built
 * as a plain Object. The overloads that take an Object first cast it to FastDateFormat and, if
 * that cast or call throws, cast it to SimpleDateFormat, so they expect objects from this class's
 * factories. The overloads that take a pattern build a formatter on every call.
 */
package com.altato.autotranslation.util;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * FastDateFormatで処理し、失敗した場合はSimpleDateFormatで試す。
 *
 */
public class DateFormatUtil {
    public static Object getInstance(String pattern) {
        Object object;
        try {
            object = FastDateFormat.getInstance(pattern);
        }catch(Exception e) {
            // The fallback uses the default locale, so text fields such as the AM/PM marker follow
            // the device language.
            object = new SimpleDateFormat(pattern);
        }
        return object;
    }

    public static Object getInstance(String pattern, TimeZone timeZone) {
        Object object;
        try {
            object = FastDateFormat.getInstance(pattern, timeZone);
        } catch (Exception e) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // The time zone is set after construction, to match what the FastDateFormat branch
            // receives as an argument.
            sdf.setTimeZone(timeZone);
            object = sdf;
        }
        return object;
    }

    public static String format(Object object, Date date) {
        String dateStr;
        try {
            dateStr = ((FastDateFormat) object).format(date);
        }catch(Exception e) {
            dateStr = ((SimpleDateFormat) object).format(date);
        }
        return dateStr;
    }

    public static String format(Object object, long millis) {
        String dateStr;
        try {
            dateStr = ((FastDateFormat) object).format(millis);
        }catch(Exception e) {
            dateStr = ((SimpleDateFormat) object).format(millis);
        }
        return dateStr;
    }

    public static String format(String pattern, Date date) {
        String dateStr;
        try {
            dateStr = FastDateFormat.getInstance(pattern).format(date);
        }catch(Exception e) {
            dateStr = new SimpleDateFormat(pattern).format(date);
        }
        return dateStr;
    }

    public static String format(String pattern, long millis) {
        String dateStr;
        try {
            dateStr = FastDateFormat.getInstance(pattern).format(millis);
        }catch(Exception e) {
            dateStr = new SimpleDateFormat(pattern).format(millis);
        }
        return dateStr;
    }

    public static Object getDateInstance(int style, Locale locale) {
        Object object;
        try {
            object = FastDateFormat.getDateInstance(style, locale);
        }catch(Exception | Error e) {
            object = SimpleDateFormat.getDateInstance(style, locale);
        }
        return object;
    }

    public static Object getTimeInstance(int style, Locale locale) {
        Object object;
        try {
            object = FastDateFormat.getTimeInstance(style, locale);
        }catch(Exception | Error e) {
            object = SimpleDateFormat.getTimeInstance(style, locale);
        }
        return object;
    }

    /**
     * Whatever the fallback branch throws reaches the caller, so callers must handle both
     * unparsable text and an unexpected object type.
     */
    public static Date parse(Object object, String str) throws Exception {
        Date date;
        try {
            date = ((FastDateFormat) object).parse(str);
        }catch(Exception e) {
            date = ((SimpleDateFormat) object).parse(str);
        }
        return date;
    }

    public static Date parse(String pattern, String str) throws Exception {
        Date date;
        try {
            date = FastDateFormat.getInstance(pattern).parse(str);
        }catch(Exception e) {
            date = new SimpleDateFormat(pattern).parse(str);
        }
        return date;
    }
}
