/*
 * A calendar day that can be ordered against another day.
 */
package com.renvalor.commoninterfaces.datetime;

/**
 * A calendar day.
 */
public interface IHRDate extends Comparable<IHRDate> {

    int getYear();

    int getMonth();

    int getDay();

    boolean before(IHRDate other);
}
