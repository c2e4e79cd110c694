/*
 * Wraps a Calendar and converts it to and from zoneless ISO 8601 text to the second, to an HRDate,
 * and to the device's short display text. The Calendar given to the constructor is kept as the
 * same object, so later changes to it show through.
 */
package com.renvalor.commonobjects.datetime;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A local date and time, to the second.
 */
public class HRDateTime {

    private static final String ISO8601 = "yyyy-MM-dd'T'HH:mm:ss";

    private final Calendar calendar;

    public HRDateTime(Calendar calendar) {
        this.calendar = calendar;
    }

    public static HRDateTime now() {
        return new HRDateTime(Calendar.getInstance());
    }

    /**
     * Midnight of 1 January of the year 1.
     */
    public static HRDateTime zero() {
        Calendar calendar = Calendar.getInstance();
        // clear() empties every field first, so after set() the time of day is midnight instead of
        // the current time.
        calendar.clear();
        calendar.set(1, Calendar.JANUARY, 1);
        return new HRDateTime(calendar);
    }

    public static HRDateTime parseISO8601(String text) {
        try {
            Calendar calendar = Calendar.getInstance();
            // A new formatter is made per call because SimpleDateFormat is not thread-safe; the
            // text carries no zone and is read in the device's default time zone.
            calendar.setTime(new SimpleDateFormat(ISO8601, Locale.US).parse(text));
            return new HRDateTime(calendar);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String toISO8601() {
        return new SimpleDateFormat(ISO8601, Locale.US).format(calendar.getTime());
    }

    public HRDate getDate() {
        // Calendar.MONTH counts from 0, so 1 is added to match HRDate's months from 1, and January
        // gives 1.
        return new HRDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The device's short date and time.
     */
    public String toShortString(Context context) {
        Date date = calendar.getTime();
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }
}
