package com.calmetix.swinger.dl.utils;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for the search picker and the PDF, in the device's time zone.
 */
public class DateUtils {

    /**
     * English short name of a month, 1 = "Jan" to 12 = "Dec".
     */
    public static String getMonthInEng(int month, Context context) {
        return new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[month - 1];
    }

    /**
     * Milliseconds of the start of the date in the text, read with the pattern (e.g. "yyyy-MM-dd");
     * 0 when the text doesn't match.
     */
    public static long stringToLong(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The date line of an exported PDF, e.g. "2024-05-31 14:05".
     */
    public static String getCurrentTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(millis));
    }
}
