/*
 * An immutable calendar day whose ordering packs year, month and day into one number; today()
 * takes the day from HRDateTime.now().
 */
package com.renvalor.commonobjects.datetime;

import com.renvalor.commoninterfaces.datetime.IHRDate;

/**
 * A calendar day; months count from 1.
 */
public class HRDate implements IHRDate {

    private final int year;
    private final int month;
    private final int day;

    public HRDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static HRDate today() {
        return HRDateTime.now().getDate();
    }

    @Override
    public int getYear() {
        return year;
    }

    @Override
    public int getMonth() {
        return month;
    }

    @Override
    public int getDay() {
        return day;
    }

    @Override
    public int compareTo(IHRDate other) {
        // Packs each day as year*10000+month*100+day, so year 1, month 12, day 31 gives 11231 and
        // sorts before year 2, month 1, day 1 at 20101; this holds while month and day stay below
        // 100 and the year is small enough for the product to fit in an int.
        return Integer.compare((year * 100 + month) * 100 + day,
                (other.getYear() * 100 + other.getMonth()) * 100 + other.getDay());
    }

    @Override
    public boolean before(IHRDate other) {
        return compareTo(other) < 0;
    }
}
